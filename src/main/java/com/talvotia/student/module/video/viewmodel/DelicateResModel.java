/*
 * Backs a video list: a live Realm query of every stored VideoEntity, emitted only once loaded,
 * plus paged loading through VideoApis with the page number tracked here.
 */
package com.talvotia.student.module.video.viewmodel;

import com.talvotia.student.base.BaseViewModel;
import com.talvotia.student.module.video.api.VideoApis;
import com.talvotia.student.module.video.bean.VideoEntity;

import io.realm.RealmResults;

import rx.Observable;

public class DelicateResModel extends BaseViewModel {

    /**
     * Page last requested; it moves forward when loadData is called, not when its result arrives.
     */
    private int page = 1;
    public Observable<RealmResults<VideoEntity>> realmResultsObservable;

    public DelicateResModel() {
        // The async query emits on every change; filter drops emissions before the first results
        // load.
        realmResultsObservable = realm().where(VideoEntity.class)
                .findAllAsync()
                .asObservable()
                .filter(RealmResults::isLoaded);
    }
    

    public Observable<Boolean> loadData(String videoType, String userType, boolean isRefresh){
        // E.g. a refresh then two more loads ask for pages 1, 2 and 3.
        page = isRefresh ? 1 : (page + 1);
        return VideoApis.getVideoSourceData(videoType, userType, page) ;
    }


}
