/*
 * Streams all stored Game records once the asynchronous Realm query has loaded, and requests one
 * grade's game list from the API.
 */
package com.talvotia.student.module.Game.ViewModle;

import com.talvotia.student.base.BaseViewModel;
import com.talvotia.student.model.API.GameAPI;
import com.talvotia.student.model.Entry.Game;

import io.realm.RealmResults;

import rx.Observable;

public class GameViewModel extends BaseViewModel {


    public Observable<RealmResults<Game>> items = realm()
            .where(Game.class)
            .findAllAsync()
            .asObservable()
            .filter(RealmResults::isLoaded);

    public Observable<Boolean> load(int grade) {
        // Each response becomes true, so callers learn only that it arrived, not what it held.
        return GameAPI.getGameList(grade).map(jsonObject -> true);
    }
}
