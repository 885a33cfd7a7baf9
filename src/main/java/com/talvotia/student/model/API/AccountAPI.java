/*
 * Wraps the account endpoints of the shared base service: each method builds a JSON request body,
 * sends it through base, and delivers the reply on the Android main thread. getUserInfo and login
 * also store the returned account and its user in Realm, replacing or updating the local Account
 * record. updateToken rewrites only the stored token. Later calls read the stored token back
 * through Account.loginToken() or Account.tokenJson(), so they depend on a login or getUserInfo
 * having saved an Account first.
 */
package com.talvotia.student.model.API;

import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.Entry.Account;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

/**
 * @描述 账号有关的API
 */
public class AccountAPI extends API {

//    获取用户统计信息（已玩游戏数、已看视频数）
    public static Observable<JSONObject> getUserCountInfo(String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On any non-zero error_code this emits null instead of a JSON object. On success only the
        // two counters are copied, as strings, so a numeric 12 arrives as "12".
        return  base.getUserCountInfo(object)
                .map(jsonObject -> {
                    // The default of 0 means a reply with no error_code at all counts as success.
                    if (jsonObject.optInt("error_code",0) != 0) return null;
                    JSONObject result = new JSONObject();
                    try {
                        JSONObject data = jsonObject.optJSONObject("data");
                        result.put("game_played",data.optString("game_played"));
                        result.put("video_watched",data.optString("video_watched"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


//    获取用户信息并保存到本地账户
    public static Observable<JSONObject> getUserInfo(String token) {
//        构造请求体JSON
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reshapes the reply into the layout Realm expects for Account: token and id at the top
        // level, with the profile nested under "user". That same object is what the caller
        // receives.
        return base.getUserInfo(json)
                .map(jsonObject -> {
//                    判断error_code字段
                    if (jsonObject.optInt("error_code",0) != 0) return null;
//                    删除账户数据
                    Realm realm = Realm.getDefaultInstance();
                    // The delete of the old account and the write of the new one share one
                    // transaction. If building or saving throws, the cancel in finally also rolls
                    // back the delete, so the previous account survives.
                    realm.beginTransaction();
                    Account element = realm.where(Account.class).findFirst();
                    if (element != null) element.deleteFromRealm();
                    JSONObject result = new JSONObject();
                    try {
                        JSONObject data = jsonObject.optJSONObject("data");
                        result.put("token",token);
                        result.put("id",data.optInt("id",0));
                        JSONObject user = new JSONObject();
                        user.put("id",data.optInt("id",0));
                        user.put("name",data.optString("name",""));
                        user.put("grade",data.optInt("grade",0));
                        // currentGrade starts out equal to the server grade; both read the same
                        // "grade" field.
                        user.put("currentGrade",data.optInt("grade",0));
                        user.put("classId",data.optInt("class_id",0));
                        user.put("className",data.optString("class_name",""));
                        user.put("cellphone",data.optString("cellphone",""));
                        user.put("avatar",data.optString("avatar",""));
                        user.put("schoolName",data.optString("school_name",""));
                        user.put("schoolId",data.optInt("school_id",0));
                        user.put("semester",data.optInt("semester",0));
                        user.put("sex",data.optString("sex",""));
                        user.put("activation",data.optInt("activation",0));
                        user.put("gamePlayed",data.optInt("game_played",0));
                        user.put("videoWatched",data.optInt("video_watched",0));
                        result.put("user", user);
                        realm.createOrUpdateObjectFromJson(Account.class,result);
                        realm.commitTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was saved: the caller gets the error, not the built result.
                        throw Exceptions.propagate(e);
                    } finally {
                        // After a successful commit the realm is no longer in a transaction, so
                        // only the failure path cancels here. The realm is closed on both paths.
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        realm.close();
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the stored token and writes the token from the reply back onto the first stored
     * Account. The reply itself passes through unchanged.
     */
    public static Observable<JSONObject> updateToken() {
        return base.updateToken(Account.tokenJson())
                .doOnNext(data -> {
                    // Errors while saving, such as a missing data object or no stored Account, are
                    // only printed. The original reply is still emitted.
                    try {
                        JSONObject object = data.optJSONObject("data");
                        String token = object.optString("token");
//                        保存token
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        realm.where(Account.class).findFirst().setToken(token);
                        realm.commitTransaction();
                        realm.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the class code together with the login token. An error_code of 1000 emits null; any
     * other reply emits its data object, which is null when the reply has none.
     */
    public static Observable<JSONObject> isClassValid(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", Account.loginToken());
            json.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.isClassValid(json)
                .map(jsonObject -> {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("error_code") == 1000) return null;

                    return data;
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only error_code 1000 skips saving; any other code goes on to store the account. Either way
     * the caller receives the raw server reply, not the stored object.
     */
    public static Observable<JSONObject> login(String cellphone,String password) {
//        构造请求体
        JSONObject json = new JSONObject();
        try {
            json.put("cellphone",cellphone);
            json.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return base.login(json)
                .map(data -> {
//                    判断error_code字段，如果有问题，直接返回响应
                    if (data.optInt("error_code",0) == 1000) return data;

                    Realm realm = Realm.getDefaultInstance();
                    // The transaction opens before parsing. If anything throws, the error is
                    // printed, finally cancels the transaction, and the raw reply is still
                    // returned.
                    realm.beginTransaction();

                    JSONObject account = new JSONObject();
                    JSONObject user = new JSONObject();

                    try {
                        JSONObject jsonObject = data.optJSONObject("data");
                        account.put("token",jsonObject.optString("token",""));
                        account.put("id",jsonObject.optInt("id",0));
                        // expire_time is read as a long and stored under expiredTime, defaulting
                        // to 0 when absent.
                        account.put("expiredTime", jsonObject.optLong("expire_time",0));
                        user.put("id",jsonObject.optInt("id",0));
                        user.put("name",jsonObject.optString("name",""));
                        // Defaults differ from getUserInfo: sex falls back to "男" and semester to
                        // 1, and introduction is stored as intro.
                        user.put("sex",jsonObject.optString("sex","男"));
                        user.put("avatar",jsonObject.optString("avatar",""));
                        user.put("cellphone",jsonObject.optString("cellphone",""));
                        user.put("grade",jsonObject.optInt("grade",0));
                        user.put("schoolId",jsonObject.optInt("school_id",0));
                        user.put("schoolName",jsonObject.optString("school_name",""));
                        user.put("intro",jsonObject.optString("introduction",""));
                        user.put("classId",jsonObject.optInt("class_id",0));
                        user.put("className", jsonObject.optString("class_name",""));
                        user.put("semester", jsonObject.optInt("semester",1));
//                        放入account内
                        account.put("user",user);
//                        保存Account数据
                        realm.createOrUpdateObjectFromJson(Account.class,account);
                        realm.commitTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        realm.close();
                    }

                    return data;
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the verification-code request with a fixed type of "student". The session, signature,
     * token and scene values are passed through as given, and the reply is not interpreted.
     */
    public static Observable<JSONObject> sendVerification(String cellphone, String sessionId, String sig, String token, String scene) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "student");
            json.put("cellphone", cellphone);
            json.put("sessionId", sessionId);
            json.put("sig", sig);
            json.put("token", token);
            json.put("scene", scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.sendVerification(json)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<JSONObject> checkPhoneIsValid(String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("cellphone",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.checkPhoneIsValid(json)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other check methods, this one also sends the stored login token.
     */
    public static Observable<JSONObject> checkMsgCodeIsValid(String phone, int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("cellphone",phone);
            json.put("code",code);
            json.put("token",Account.loginToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.checkMsgCodeIsValid(json)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<JSONObject> checkPwdIsValid(String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("password",pwd);
            json.put("token",Account.loginToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.checkPwdIsValid(json)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only JSONException is caught here, so a non-numeric code makes Integer.parseInt throw
     * NumberFormatException from register itself, before any Observable is returned.
     */
    public static Observable<JSONObject> register(String phone, String pwd, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("cellphone", phone);
            json.put("password", pwd);
            json.put("code", Integer.parseInt(code));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.register(json)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The code is already an int here, so no parsing happens, and the reply is passed through
     * unchanged.
     */
    public static Observable<JSONObject> resetPassword(String phone, String pwd, int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("cellphone", phone);
            json.put("code", code);
            json.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.resetPassword(json)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
