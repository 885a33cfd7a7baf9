/*
 * Fetches paged daily homework into Realm and forwards arbitrary token-bearing requests to the
 * base service. getAllHomeWork clears the cached DaliyHomeWork rows when page 1 arrives and adds
 * or updates rows for every later page. It emits whether another page exists, so callers are
 * expected to request pages in order starting at 1. An error code of 1006 also clears the class
 * fields of the stored user.
 */
package com.talvotia.student.model.API;

import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.DaliyHomeWork;
import com.talvotia.student.model.Entry.User;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @描述 课后作业相关的API
 */
public class HomeWorkAPI extends API {

//    获取所有每日作业
    public static Observable<Boolean> getAllHomeWork(int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", Account.loginToken());
            json.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.getAllHomeWork(json)
                .map(value -> {
                    JSONObject data = value.optJSONObject("data");
                    // An error reply may come without data: it reads as an empty page.
                    if (data == null) data = new JSONObject();
                    int status =  value.optInt("error_code",0);
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        // The class reset, the page-1 clear and all inserts share one transaction,
                        // so they are committed together or, if an exception escapes, cancelled
                        // together.
                        realm.beginTransaction();
                        // 1006：用户不在班级中，清除本地班级信息
                        if (status == 1006) {
                            User realmUser = realm.where(User.class).findFirst();
                            realmUser.classId = 0;
                            realmUser.className = "";
                        }
                        // Only the first page clears the cache. For example, page 1 followed by
                        // page 2 leaves the items of both pages stored.
                        if (page == 1) {
                            RealmResults<DaliyHomeWork> works = realm.where(DaliyHomeWork.class).findAll();
                            works.deleteAllFromRealm();
                        }
                        JSONArray array = data.optJSONArray("items");
                        if(array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject homeWork = new JSONObject();
                                // Fields are renamed for the local model: created_time becomes
                                // createTime, deadline becomes endTime, and the two classmate
                                // counts become completeNum and classmateNum.
                                JSONObject dayWork = array.optJSONObject(i);
                                try {
                                    homeWork.put("name", dayWork.optString("name"));
                                    homeWork.put("id",dayWork.optInt("id"));
                                    homeWork.put("createTime",dayWork.optLong("created_time"));
                                    homeWork.put("endTime",dayWork.optLong("deadline"));
                                    homeWork.put("score", dayWork.optInt("score",0));
                                    homeWork.put("completeNum", dayWork.optInt("completed_classmate",0));
                                    homeWork.put("classmateNum", dayWork.optInt("classmate_number",0));
                                    // The homework list is stored as a JSON string, not as nested
                                    // objects; a missing list is stored as "".
                                    homeWork.put("homeworks", dayWork.optString("homework_list"));
                                    realm.createOrUpdateObjectFromJson(DaliyHomeWork.class,homeWork);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        realm.commitTransaction();
                    } finally {
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        realm.close();
                    }
                    return data.optBoolean("next");
                }).observeOn(AndroidSchedulers.mainThread());
    }

//    带上token请求指定接口
    public static Observable<JSONObject> getData(String url, JSONObject param) {
        // The token is written into the caller's own param object, so that object carries the
        // token after this call.
        try {
            param.put("token",Account.loginToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.getData(url, param)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
