package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Stand-in for Realm's RealmResults: the objects a query found, as a List. While observed it is
 * refreshed, and emitted again, after each commit that changes its class; that happens on the
 * Looper of the thread that ran the query (or on the committing thread if it had none).
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final Handler handler;
    private final List<Subscriber<? super RealmResults<E>>> subscribers = new CopyOnWriteArrayList<>();
    private List<E> rows;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        rows = query.rows();
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean deleteAllFromRealm() {
        for (E object : rows) {
            object.deleteFromRealm();
        }
        boolean deleted = !rows.isEmpty();
        rows = new ArrayList<>();
        return deleted;
    }

    /**
     * Emits these results now and again after each change of their class, until unsubscribed.
     */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.unsafeCreate(subscriber -> {
            subscribers.add(subscriber);
            if (subscribers.size() == 1) {
                Realm.observe(this);
            }
            subscriber.add(Subscriptions.create(() -> {
                subscribers.remove(subscriber);
                if (subscribers.isEmpty()) {
                    Realm.unobserve(this);
                }
            }));
            rows = query.rows();
            subscriber.onNext(this);
        });
    }

    Class<E> getModelClass() {
        return query.getModelClass();
    }

    void changed() {
        if (handler == null) {
            refresh();
        } else {
            handler.post(this::refresh);
        }
    }

    private void refresh() {
        rows = query.rows();
        for (Subscriber<? super RealmResults<E>> subscriber : subscribers) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(this);
            }
        }
    }
}
