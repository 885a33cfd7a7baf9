/*
 * Shows a list of videos for video type 4 and user type 1 by copying a Realm-backed model into the
 * list held by the base class. process subscribes to the model's MovieEntity stream and rebuilds
 * the whole list as Entity copies on each emission, then notifies the adapter. loadData asks the
 * model for a page and only manages the spinner and load-more. The rows arrive through the process
 * subscription.
 */
package com.talvotia.student.module.video;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;
import com.talvotia.student.module.video.base.BaseVideoListFragment;
import com.talvotia.student.module.video.bean.Entity;
import com.talvotia.student.module.video.bean.MovieEntity;
import com.talvotia.student.module.video.viewmodel.MovieEntityModel;
import com.talvotia.student.utils.ToastUtils;

import io.realm.RealmResults;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 电影
 */
public class MovieFragment extends BaseVideoListFragment {

    /**
     * process and loadData both use this one instance, tying the displayed stream to the loads it
     * triggers.
     */
    public MovieEntityModel videoEntityModel = new MovieEntityModel();

    /**
     * Calls super.process first, then keeps the stream subscription in the shared subscription
     * container.
     */
    @Override
    public void process() {
        super.process();
        subscription.add(videoEntityModel.realmResultsObservable.subscribe(new Action1<RealmResults<MovieEntity>>() {
            @Override
            public void call(RealmResults<MovieEntity> currentResult) {
                // Each emission fully replaces the list, so an empty result clears the display.
                videoEntities.clear();
                for(int i=0;i<currentResult.size();i++){
                    MovieEntity oldEntity=currentResult.get(i);
                    // Rows are copied into plain Entity objects, the same element type
                    // DelicateResFragment produces.
                    Entity entity=new Entity();
                    entity.aliyun_video_id=oldEntity.aliyun_video_id;
                    entity.complete=oldEntity.complete;
                    entity.image=oldEntity.image;
                    entity.name=oldEntity.introduction;
                    entity.play_sum=oldEntity.play_sum;
                    entity.tags=oldEntity.tags;
                    entity.name=oldEntity.name;
                    videoEntities.add(entity);
                }
                // One notification after the loop covers the entire rebuilt list.
                notifyDataSetChanged();
            }
        }));
    }

    /**
     * Starts a first-page or next-page fetch, and stops the spinner before the request.
     */
    @Override
    public void loadData(final boolean isMore) {
        setRefresh(false);
        final UltimateRecyclerView recycleView = getRecycleView();
        // Type values are sent as strings, for example 4 becomes "4". The model receives the
        // inverse of isMore.
        subscription.add(videoEntityModel.loadData(getVideoType()+"",getUserType()+"", !isMore)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    // Delivered on the main thread via observeOn. Load-more stays available only
                    // while the model reports more data.
                    @Override
                    public void call(Boolean hasMore) {
                        setRefresh(false);
                        if (hasMore) {
                            recycleView.reenableLoadmore();
                        } else {
                            recycleView.disableLoadmore();
                        }

                    }
                }, new Action1<Throwable>() {
                    // On failure only the spinner is stopped and the message toasted; the
                    // load-more state stays as it was, unlike DelicateResFragment, which
                    // re-enables it.
                    @Override
                    public void call(Throwable throwable) {
                        setRefresh(false);
                        ToastUtils.showToast(throwable.getMessage());
                    }
                }));
    }



    @Override
    public int getLayoutResId() {
        return R.layout.activity_multi_player;
    }

    /**
     * Used by VideoFragment when the child fragment manager holds no MovieFragment.
     */
    public static MovieFragment newInstance() {
        return new MovieFragment();
    }

    @Override
    public int getUserType() {
        return 1;
    }

    @Override
    public int getVideoType() {
        // Sent as "4" in loadData. DelicateResFragment uses 3.
        return 4;
    }
}
