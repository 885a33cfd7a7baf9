/*
 * Plain holder for one playable video row; PlayerManager reads its video id to request playback.
 */
package com.talvotia.student.module.video.bean;

public class Entity {

    public String introduction;
    public String aliyun_video_id;
    public String image;
    public String tags;
    public String name;
    public int play_sum; //观看数量
    public boolean complete = false;  //是否听完
}
