package com.talvotia.student.base;

import io.realm.Realm;

/**
 * View model with a Realm of its own, made on the main thread, where its queries are observed.
 */
public class BaseViewModel {
    private final Realm realm = Realm.getDefaultInstance();

    protected Realm realm() {
        return realm;
    }
}
