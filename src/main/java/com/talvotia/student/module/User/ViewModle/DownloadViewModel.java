/*
 * Offers every stored DownLoadInfo record as an Observable stream. The query runs asynchronously
 * on the Realm from BaseViewModel, and results that have not finished loading are filtered out, so
 * subscribers only ever see loaded lists.
 */
package com.talvotia.student.module.User.ViewModle;

import com.talvotia.student.base.BaseViewModel;
import com.talvotia.student.model.Entry.DownLoadInfo;

import io.realm.RealmResults;

import rx.Observable;

public class DownloadViewModel extends BaseViewModel {
    public Observable<RealmResults<DownLoadInfo>> items;
    public DownloadViewModel() {
        items = realm().where(DownLoadInfo.class)
                .findAllAsync()
                .asObservable()
                .filter(RealmResults::isLoaded);
    }
}
