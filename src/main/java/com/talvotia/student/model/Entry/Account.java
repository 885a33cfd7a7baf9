/*
 * Keeps the signed-in account, a User plus a token, as a Realm object and reads it through static
 * helpers. Each read opens the default Realm, copies out the first Account and closes the Realm.
 * Being logged in means such a row exists; with none, helpers fall back to a blank User or an
 * empty token.
 */
package com.talvotia.student.model.Entry;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Account extends RealmObject implements Serializable {
    @PrimaryKey
    private int id;
    private User user;
    private String token;

    public static Account current() {
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if (account != null) {
            // copyFromRealm is needed because managed objects become invalid once realm.close runs
            // below; the detached copy stays readable.
            account = realm.copyFromRealm(account);
        }
        realm.close();
        return account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored user field as is; unlike getUser, it substitutes a blank User only when
     * there is no account.
     */
    public static User user() {
        Account account = Account.current();
        if (account != null) {
            return account.user;
        }
        return new User();
    }

    public static boolean isLogin() {
        return current() != null;
    }

    public static String loginToken() {
        Account account = Account.current();
        if (account != null) {
            return account.token;
        }
        return "";
    }

    public User getUser() {
        if (user != null) {
            return user;
        } else {
            return new User();
        }
    }

    /**
     * With nobody logged in, the values come from User's defaults, for example id 0, grade 1 and
     * empty strings.
     */
    public static JSONObject getUserJson() {
        JSONObject object = new JSONObject();
        User user = Account.user();
        try {
            object.put("id", user.id);
            object.put("avatar", user.avatar);
            object.put("name", user.name);
            object.put("cellphone", user.cellphone);
            object.put("grade", user.grade);
            object.put("currentGrade", user.currentGrade);
            object.put("sex", user.sex);
            object.put("schoolId", user.schoolId);
            object.put("schoolName", user.schoolName);
            object.put("classId", user.classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Yields a token of "" when logged out; each call opens and closes the Realm again through
     * loginToken.
     */
    public static JSONObject tokenJson() {
        String token = Account.loginToken();
        JSONObject object = new JSONObject();

        try {
            object.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


}
