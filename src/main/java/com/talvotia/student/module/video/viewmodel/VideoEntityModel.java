/*
 * Backs a games video list: a live Realm query of every stored GamesVideoEntity, emitted only once
 * loaded, plus paged loading by grade through VideoApis with the page number tracked here.
 */
package com.talvotia.student.module.video.viewmodel;

import com.talvotia.student.base.BaseViewModel;
import com.talvotia.student.module.video.api.VideoApis;
import com.talvotia.student.module.video.bean.GamesVideoEntity;

import io.realm.RealmResults;

import rx.Observable;

public class VideoEntityModel extends BaseViewModel {

    /**
     * Page last requested; one counter is shared by every grade, and it moves forward when
     * loadGamesData is called.
     */
    private int page = 1;
    public Observable<RealmResults<GamesVideoEntity>> realmGameResultsObservable;

    public VideoEntityModel() {
        // The async query emits on every change; filter drops emissions before the first results
        // load.
        realmGameResultsObservable = realm().where(GamesVideoEntity.class)
                .findAllAsync()
                .asObservable()
                .filter(RealmResults::isLoaded);
    }


    public Observable<Boolean> loadGamesData(String videoType, String userType, boolean isRefresh, int grade){
        // E.g. a refresh then two more loads ask for pages 1, 2 and 3.
        page = isRefresh ? 1 : (page + 1);

        return VideoApis.getGamesVideoSourceData(videoType, userType, page, grade);
    }


}
