/*
 * Realm-stored homework entry keyed by id. The constructor zeroes both counts and sets homeworks
 * to an empty string, so a fresh object never holds null text there.
 */
package com.talvotia.student.model.Entry;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * name 作业标题
 * completeNum 已完成人数
 * classmateNum 同班同学人数
 */
public class DaliyHomeWork extends RealmObject implements Serializable {
    @PrimaryKey
    public int id;
    public String name;
    public int score;
    public int completeNum;
    public int classmateNum;
    public long createTime;
    public long endTime;
    public String homeworks;

    public DaliyHomeWork() {
        this.completeNum = 0;
        this.classmateNum = 0;
        this.homeworks = "";
    }
}
