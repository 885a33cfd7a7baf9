/*
 * Holds the homework page cursor and a Realm query of stored daily homework; loadData moves the
 * cursor and requests that page from the API.
 */
package com.talvotia.student.module.HomeWork.ViewModel;

import com.talvotia.student.base.BaseViewModel;
import com.talvotia.student.model.API.HomeWorkAPI;
import com.talvotia.student.model.Entry.DaliyHomeWork;

import io.realm.RealmResults;

import rx.Observable;

public class HomeWorkViewModel extends BaseViewModel {
    public int page = 1;
    /**
     * findAllAsync first yields unloaded results, so the filter passes only loaded ones.
     */
    public Observable<RealmResults<DaliyHomeWork>> daliyHomeWorks = realm().where(DaliyHomeWork.class)
            .findAllAsync()
            .asObservable()
            .filter(RealmResults::isLoaded);

    /**
     * From page 3, loadData(false) requests page 4, while loadData(true) resets to page 1 and
     * requests it.
     */
    public Observable<Boolean> loadData(boolean isRefresh){

        if (!isRefresh) {
            page++;
        } else {
            page = 1;
        }

        return HomeWorkAPI.getAllHomeWork(page);
    }
}
