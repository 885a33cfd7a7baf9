/*
 * Realm-stored student profile keyed by id, with school, class, grade and activity counts. The
 * constructor gives every field a default, so the blank User that Account returns when nobody is
 * logged in has no null strings.
 */
package com.talvotia.student.model.Entry;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class User extends RealmObject implements Serializable {
    @PrimaryKey
    public int id;
    public String name;
    public String avatar;
    public int grade;
    public int currentGrade;
    public int semester;
    public String sex;
    public String cellphone;
    public String className;
    public int classId;
    public int schoolId;
    public String schoolName;
    public int activation;
    public int videoWatched;//看视频数
    public int gamePlayed;//玩游戏数

    /**
     * grade and currentGrade default to 1 rather than 0, so a logged-out user reads as grade 1 in
     * Account.getUserJson.
     */
    public User() {
        this.id = 0;
        this.name = "";
        this.avatar = "";
        this.cellphone = "";
        this.grade = 1;
        this.classId = 0;
        this.className = "";
        this.sex = "";
        this.schoolId = 0;
        this.schoolName = "";
        this.activation = 0;
        this.semester = 0;
        this.currentGrade = 1;
        this.videoWatched = 0;
        this.gamePlayed = 0;
    }
}
