/*
 * Wraps the game endpoints of the base service and reshapes server replies into the camelCase
 * layout the callers use. getGameList replaces the cached Game rows in Realm with the fetched
 * list. The other methods only transform replies and read the login token or user JSON from
 * Account. Every result is observed on the Android main thread.
 */
package com.talvotia.student.model.API;

import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.Game;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @描述 游戏有关的API
 */
public class GameAPI extends API {

    public static Observable<JSONObject> getGameList(int grade) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", Account.loginToken());
            // A grade of 0 or below omits the filter, so the request asks for games without a
            // grade.
            if(grade > 0) json.put("grade", grade);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.getGameList(json)
                .map(value -> {
                    // The whole cached game list is replaced, not merged: all Game rows are
                    // deleted and the data array is loaded in the same transaction. If loading
                    // fails, the cancel in finally keeps the old rows. The raw reply is still
                    // emitted.
                    JSONArray data = value.optJSONArray("data");
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        RealmResults<Game> games = realm.where(Game.class).findAll();
                        realm.beginTransaction();
                        games.deleteAllFromRealm();
                        realm.createOrUpdateAllFromJson(Game.class,data.toString());
                        realm.commitTransaction();
                    } finally {
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        realm.close();
                    }
                    return value;
                }).observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<JSONObject> getGameInfo(String gameId) {
        // Builds {state: 0, gameData: {user, id, name, mode}}. mode holds one entry per element of
        // detailed_state, in server order, so index i of mode matches index i of that array.
        return base.getGameInfo(gameId, Account.tokenJson())
                .map(value -> {
                    JSONObject game = new JSONObject();
                    JSONObject data = value.optJSONObject("data");
                    try {
                        game.put("state",0);
                        JSONObject gameData = new JSONObject();
                        // The user object comes from the locally stored account, not from this
                        // reply.
                        gameData.put("user", Account.getUserJson());
                        gameData.put("id",data.optInt("id"));
                        gameData.put("name",data.optString("name"));
                        JSONArray array = data.optJSONArray("detailed_state");
                        JSONArray userStateData = new JSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            JSONObject userState = new JSONObject();
                            // Keys are renamed from snake_case, so highest_score becomes
                            // highestScore. Fields missing from an entry take the opt defaults of
                            // 0 or false.
                            userState.put("highestScore",jsonObject.optInt("highest_score"));
                            userState.put("pass",jsonObject.optBoolean("pass"));
                            userState.put("unlock",jsonObject.optBoolean("unlock"));
                            userState.put("rank",jsonObject.optInt("rank"));
                            userStateData.put(userState);
                        }
                        gameData.put("mode",userStateData);
                        game.put("gameData",gameData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return game;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller's mode object uses camelCase keys. Here modeId is sent as difficulty and
     * highestScore as highest_score. The reply is reshaped into gameData with the same camelCase
     * keys, plus state 0.
     */
    public static Observable<JSONObject> setGamaInfo(int gameId, JSONObject mode) {
        JSONObject json = new JSONObject();
        try {
            json.put("game_id",gameId);
            JSONObject detail = new JSONObject();
            detail.put("difficulty",mode.optInt("modeId"));
            detail.put("pass",mode.optBoolean("pass"));
            detail.put("unlock",mode.optBoolean("unlock"));
            detail.put("highest_score",mode.optInt("highestScore"));
            json.put("detailed_state", detail);
            json.put("token", Account.loginToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.setGameInfo(json)
                .map(value -> {
                    JSONObject game = new JSONObject();
                    JSONObject data = value.optJSONObject("data");
                    try {
                        JSONObject gameData = new JSONObject();
                        gameData.put("pass",data.optBoolean("pass"));
                        gameData.put("unlock",data.optBoolean("unlock"));
                        gameData.put("rank",data.optInt("rank"));
                        gameData.put("highestScore",data.optInt("highest_score"));
                        game.put("gameData",gameData);
                        game.put("state",0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return game;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks for one page of the ranking for a game and difficulty.
     */
    public static Observable<JSONObject> getGameRanking(int gameId, int modeId, int page, int pageSize) {
        JSONObject json = new JSONObject();
        try {
            json.put("token",Account.loginToken());
            json.put("game_id",gameId);
            json.put("difficulty",modeId);
            json.put("page",page);
            json.put("per_page",pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.getGameRanking(json)
                .map(value -> {
                    // Produces {state: 0, rankData: {rankList, length}}, where length is the
                    // number of rows on this page. For example, 20 users give length 20, not the
                    // overall total.
                    JSONObject result = new JSONObject();
                    JSONObject rankData = new JSONObject();
                    try {
                        JSONObject ranking = value.optJSONObject("data");
                        JSONArray user = ranking.optJSONArray("user");
                        JSONArray rankList = new JSONArray();
                        for (int i = 0; i < user.length(); i++) {
                            JSONObject object = user.optJSONObject(i);
                            JSONObject userData = new JSONObject();
                            userData.put("rank", object.optInt("rank"));
                            userData.put("name", object.optString("name"));
                            userData.put("headImage", object.optString("avatar"));
                            userData.put("school", object.optString("school_name"));
                            // highestScore is copied as a string here, while getGameInfo and
                            // setGamaInfo store it as an int.
                            userData.put("highestScore", object.optString("highest_score"));
                            rankList.put(userData);
                        }
                        rankData.put("rankList",rankList);
                        rankData.put("length",user.length());
                        result.put("rankData",rankData);
                        result.put("state",0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
