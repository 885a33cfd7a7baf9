/*
 * Realm-stored record of a video, keyed by id so two stored rows cannot share one;
 * DelicateResModel watches every stored row.
 */
package com.talvotia.student.module.video.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class VideoEntity extends RealmObject implements Serializable {

    @PrimaryKey
    public int id;
    public String name;
    public String image;
    public String aliyun_video_id;
    public String introduction;
    public String tags;
    public int play_sum; //观看数量
    /**
     * New objects start as not finished.
     */
    public boolean complete = false;  //是否听完
    
}
