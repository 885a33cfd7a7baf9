/*
 * Sends user profile and school requests through the inherited base client and delivers results on
 * the Android main thread. Each method builds a JSON body with a token, taken from Account or
 * passed in by the caller, plus its own fields, then either returns the raw response or maps it to
 * an avatar URL or a list of School entries. Two updateUserInfo overloads also copy the returned
 * class, grade and school fields into the first User held in the default Realm, so they expect
 * such a User to be stored already.
 */
package com.talvotia.student.model.API;

import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.School;
import com.talvotia.student.model.Entry.User;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * All members are static and use the base client inherited from API.
 */
public class UserAPI extends API {
    /**
     * 头像url上传
     * @param imageBase64 头像访问路径
     */
    public static Observable<String> uploadAvatar(String imageBase64){
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Account.loginToken());
            obj.put("file",imageBase64);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return base.uploadAvatar(obj).map(jsonObject -> {
            JSONObject data = jsonObject.optJSONObject("data");
            // Emits the avatar URL from data, or an empty string when the response has none.
            return data.optString("avatar");
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request as above, but the caller supplies the token instead of Account.loginToken().
     */
    public static Observable<String> uploadAvatar(String token, String imageBase64){
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("file",imageBase64);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return base.uploadAvatar(obj).map(jsonObject -> {
            JSONObject data = jsonObject.optJSONObject("data");
            return data.optString("avatar");
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 完善个人信息
     * @param token 令牌
     * @param sex   性别
     * @param name  姓名
     * @param grade 年级
     * @param semester  学期
     * @return  JSONObject响应对象
     */
    public static Observable<JSONObject> updateUserInfo(String token,
                                                                String sex,
                                                                String name,
                                                                int grade,
                                                                int semester){
        // grade and semester are sent as numbers, sex and name as strings, with the token taken
        // from the caller.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token",token);
            obj.put("sex",sex);
            obj.put("name",name);
            obj.put("grade",grade);
            obj.put("semester",semester);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.updateUserInfo(obj).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定手机
     * @param cellphone 手机号
     * @param code  验证码
     * @return JSONObject 响应信息
     */
    public static Observable<JSONObject> updateCellPhone(String cellphone, int code){
        // Sends the phone number with its verification code for the logged-in account; the
        // response is returned unchanged.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Account.loginToken());
            obj.put("cellphone",cellphone);
            obj.put("code",code);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return base.updateMobilePhone(obj).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加用户为某学校成员
     * @param schoolId 学校id
     * @param token 令牌
     * @return JSONObject 响应信息
     */
    public static Observable<JSONObject> updateUserInfo(String token, int schoolId){
        // Uses the same endpoint as the other updateUserInfo overloads but sends only school_id,
        // and unlike them it does not write the result to Realm.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token",token);
            obj.put("school_id",schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.updateUserInfo(obj).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加入班级
     * @param classCode 班级号
     * @return JSONObject 反馈信息
     */
    public static Observable<JSONObject> updateUserInfo(String classCode){
        // Joins a class by its code; on the matching response the new class and school details are
        // saved to the local User.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token",Account.loginToken());
            obj.put("class_code", classCode);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  base.updateUserInfo(obj).map(jsonObject -> {
            JSONObject data = jsonObject.optJSONObject("data");
            int code = jsonObject.optInt("error_code");
            // The local write runs for every error_code except 1000, and a response without
            // error_code reads as 0, so it is written too.
            if(code != 1000) {
                // A Realm instance is opened for each response and closed in finally, so none is
                // leaked even when parsing fails.
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    // Only the first stored User is updated; with no User stored, findFirst
                    // returns null and the next line throws.
                    User user = realm.where(User.class).findFirst();
                    user.classId = data.optInt("class_id");
                    user.grade = data.optInt("grade");
                    user.schoolId = data.optInt("school_id");
                    user.schoolName = data.optString("school_name");
                    user.className = data.optString("class_name");
                    realm.commitTransaction();
                } finally {
                    // If the commit was not reached, for example because data was missing, the
                    // open transaction is cancelled before close so Realm is not closed
                    // mid-transaction.
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    realm.close();
                }
            }
            // The raw response is emitted whatever the error_code, so callers check the code
            // themselves.
            return jsonObject;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    //更新用户信息并同步本地用户数据
    public static Observable<JSONObject> updateUserInfo(JSONObject obj){
        try {
            // The token is put into the caller's own JSONObject, which changes that object and
            // replaces any token key it already had.
            obj.put("token", Account.loginToken());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  base.updateUserInfo(obj).map(jsonObject -> {
            JSONObject data = jsonObject.optJSONObject("data");
            int code = jsonObject.optInt("error_code");
            // Same rule as the class-code overload: any error_code other than 1000, including a
            // missing one, updates the stored User.
            if(code != 1000){
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    User user = realm.where(User.class).findFirst();
                    user.classId = data.optInt("class_id");
                    user.grade = data.optInt("grade");
                    user.schoolId = data.optInt("school_id");
                    user.schoolName = data.optString("school_name");
                    user.className = data.optString("class_name");
                    realm.commitTransaction();
                } finally {
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    realm.close();
                }
            }
            return jsonObject;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户加入学校
     * @return  JSONObject 结果记录对象
     */
    public static Observable<JSONObject> schoolAdd(String token, int schoolId){
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("school_id", schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses a separate schoolAdd endpoint from updateUserInfo with school_id; the response is
        // passed through unchanged.
        return base.schoolAdd(obj).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户获取全部学校信息
     * @param token Account
     * @param code 地区代码
     * @return  ArrayList School
     */
    public static Observable<ArrayList<School>> schoolAll(String token, int code){
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or empty data array yields an empty list; each school keeps only id and name,
        // defaulting to 0 and an empty string.
        return base.schoolAll(obj).map(jsonObject -> {
            ArrayList<School> schoolList = new ArrayList<>();
            School school;
            JSONArray array = jsonObject.optJSONArray("data");
            if(array != null && array.length() > 0){
                for(int index = 0; index < array.length(); index++){
                    JSONObject schoolObject = array.optJSONObject(index);
                    school = new School();
                    school.id = schoolObject.optInt("id", 0);
                    school.name = schoolObject.optString("name","");
                    schoolList.add(school);
                }
            }
            return schoolList;
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
