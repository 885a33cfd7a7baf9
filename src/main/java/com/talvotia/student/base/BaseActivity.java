package com.talvotia.student.base;

import io.realm.Realm;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity hosting the fragment stack, with a Realm of its own on the main thread (its queries are
 * observed there) that is closed with it.
 */
public class BaseActivity extends SupportActivity {
    private final Realm realm = Realm.getDefaultInstance();

    protected Realm realm() {
        return realm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
