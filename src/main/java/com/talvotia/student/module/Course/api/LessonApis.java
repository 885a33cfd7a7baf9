/*
 * Fetches the course list for a grade type by building a JSON body with the login token and type,
 * sending it through base, parsing the reply with fastjson as a Course and emitting its data list
 * on the main thread.
 */
package com.talvotia.student.module.Course.api;

import com.alibaba.fastjson.JSON;
import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Course.bean.Course;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LessonApis extends API {

    public static Observable<List<Course.DataBean>> getLessonAll(int gradeType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", Account.loginToken());
            jsonObject.put("type", gradeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.getLessonAll(jsonObject)
                .map(response -> JSON.parseObject(response.toString(), Course.class).getData())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
