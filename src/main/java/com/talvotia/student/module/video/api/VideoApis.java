/*
 * Fetches one page of a video list from the inherited base service and mirrors it into the default
 * Realm, emitting whether the server reports another page. Each method builds a JSON request from
 * the login token, numeric video and user types and the page number, then maps the response inside
 * a single Realm write transaction. Page 1 empties the target table before writing, so later pages
 * only add or update rows on top of it. Every item is flattened to the same seven string fields,
 * with its tags kept as JSON text. The three methods differ only in the entity class they fill
 * and, for games, an optional grade filter.
 */
package com.talvotia.student.module.video.api;

import android.util.Log;

import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.video.bean.GamesVideoEntity;
import com.talvotia.student.module.video.bean.MovieEntity;
import com.talvotia.student.module.video.bean.VideoEntity;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 描述：视频api
 */
public class VideoApis extends API {
    /*获取视频列表*/
    public static Observable<Boolean> getVideoSourceData(final String video_type, final String user_type, final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.valueOf only accepts decimal text such as "3", stored as the number 3; any
            // other text throws NumberFormatException, which this JSONException catch does not
            // handle, so it leaves the method before an Observable exists.
            jsonObject.put("token", Account.loginToken());
            jsonObject.put("video_type", Integer.valueOf(video_type));
            jsonObject.put("user_type", Integer.valueOf(user_type));
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The mapping runs once per response, on whatever thread emits it, and the Realm opened
        // inside is closed on that same thread by the finally block.
        return base.getVideoSourceData(jsonObject).map(data -> {
            JSONObject result = data.optJSONObject("data");
            JSONArray tags = null;
            // Clearing page 1 and writing its items happen in one transaction, so an exception
            // midway cancels the delete as well and the old rows remain.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            try {
                if (page == 1) {
                    RealmResults<VideoEntity> results = realm.where(VideoEntity.class).findAll();
                    results.deleteAllFromRealm();
                }
                JSONArray items = result.optJSONArray("items");
                // When the response has no items array, nothing is written but the transaction
                // still commits, so a page 1 call with no items leaves the table empty.
                if (items != null && items.length() >= 0) {
                    for (int i = 0; i < items.length(); ++i) {
                        JSONObject item;
                        JSONObject row = new JSONObject();
                        item = items.optJSONObject(i);
                        tags = item.optJSONArray("tags");
                        // An item without a tags array is stored with none.
                        if (tags == null) {
                            tags = new JSONArray();
                        }
                        try
                        {
                            // optString turns a missing key into an empty string and a number into
                            // its text, so a play_sum of 120 is stored as "120".
                            row.put("id", item.optString("id"));
                            row.put("name", item.optString("name"));
                            row.put("aliyun_video_id", item.optString("aliyun_video_id"));
                            row.put("image", item.optString("image"));
                            row.put("introduction", item.optString("introduction"));
                            row.put("play_sum", item.optString("play_sum"));
                            // Tags are stored as JSON text, for example ["a","b"], so readers must
                            // parse this string back into an array.
                            row.put("tags", tags.toString());
                            Log.v("tags", tags.toString());
                            // createOrUpdateObjectFromJson replaces the row whose primary key
                            // matches, so an item repeated across pages updates its row instead of
                            // adding another.
                            realm.createOrUpdateObjectFromJson(VideoEntity.class, row);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Committing here ends the transaction, so the finally block cancels only when an
                // exception skipped this line.
                realm.commitTransaction();
            } finally {
                // A write cut short by an exception is cancelled; the Realm is always closed.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // optBoolean yields false when "next" is absent, which callers see as no further page.
            return result.optBoolean("next");
        });
    }

    /*获取游戏类视频列表*/
    public static Observable<Boolean> getGamesVideoSourceData(final String video_type, final String user_type, final int page,int grade) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("token", Account.loginToken());
            jsonObject.put("video_type", Integer.valueOf(video_type));
            jsonObject.put("user_type", Integer.valueOf(user_type));
            jsonObject.put("page", page);
            // A grade of -1 means no grade filter: the key is left out of the request entirely.
            if (grade!=-1){
                jsonObject.put("grade",grade);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.getVideoSourceData(jsonObject).map(data -> {
            JSONObject result = data.optJSONObject("data");
            JSONArray tags = null;
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            try {
                if (page == 1) {
                    RealmResults<GamesVideoEntity> results = realm.where(GamesVideoEntity.class).findAll();
                    results.deleteAllFromRealm();
                }
                JSONArray items = result.optJSONArray("items");
                if (items != null && items.length() >= 0) {
                    for (int i = 0; i < items.length(); ++i) {
                        JSONObject item;
                        JSONObject row = new JSONObject();
                        item = items.optJSONObject(i);
                        tags = item.optJSONArray("tags");
                        // An item without a tags array is stored with none.
                        if (tags == null) {
                            tags = new JSONArray();
                        }
                        try
                        {
                            row.put("id", item.optString("id"));
                            row.put("name", item.optString("name"));
                            row.put("aliyun_video_id", item.optString("aliyun_video_id"));
                            row.put("image", item.optString("image"));
                            row.put("introduction", item.optString("introduction"));
                            row.put("play_sum", item.optString("play_sum"));
                            row.put("tags", tags.toString());
                            Log.v("tags", tags.toString());
                            realm.createOrUpdateObjectFromJson(GamesVideoEntity.class, row);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        realm.createOrUpdateObjectFromJson(GamesVideoEntity.class, row);
                    }
                }
                realm.commitTransaction();
            } finally {
                // A write cut short by an exception is cancelled; the Realm is always closed.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            return result.optBoolean("next");
        });
    }

    /*获取视频列表*/
    public static Observable<Boolean> getMovieVideoSourceData(final String video_type, final String user_type, final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", Account.loginToken());
            jsonObject.put("video_type", Integer.valueOf(video_type));
            jsonObject.put("user_type", Integer.valueOf(user_type));
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.getVideoSourceData(jsonObject).map(data -> {
            JSONObject result = data.optJSONObject("data");
            JSONArray tags = null;
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            try {
                if (page == 1) {
                    RealmResults<MovieEntity> results = realm.where(MovieEntity.class).findAll();
                    results.deleteAllFromRealm();
                }
                JSONArray items = result.optJSONArray("items");
                if (items != null && items.length() >= 0) {
                    for (int i = 0; i < items.length(); ++i) {
                        JSONObject item;
                        JSONObject row = new JSONObject();
                        item = items.optJSONObject(i);
                        tags = item.optJSONArray("tags");
                        // An item without a tags array is stored with none.
                        if (tags == null) {
                            tags = new JSONArray();
                        }
                        try
                        {
                            row.put("id", item.optString("id"));
                            row.put("name", item.optString("name"));
                            row.put("aliyun_video_id", item.optString("aliyun_video_id"));
                            row.put("image", item.optString("image"));
                            row.put("introduction", item.optString("introduction"));
                            row.put("play_sum", item.optString("play_sum"));
                            row.put("tags", tags.toString());
                            Log.v("tags", tags.toString());
                            realm.createOrUpdateObjectFromJson(MovieEntity.class, row);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        realm.createOrUpdateObjectFromJson(MovieEntity.class, row);
                    }
                }
                realm.commitTransaction();
            } finally {
                // A write cut short by an exception is cancelled; the Realm is always closed.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            return result.optBoolean("next");
        });
    }

}
