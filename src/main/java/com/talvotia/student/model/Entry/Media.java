/*
 * Serializable media item with a video id, a play auth string, timed option rules and local state;
 * savePath starts empty and complete starts false.
 */
package com.talvotia.student.model.Entry;

import java.io.Serializable;
import java.util.List;

public class Media implements Serializable {
    public int id;
    public String name;
    public String type;
    public int playSum;
    public String introduction;
    public String playAuth;
    public String aliyunVideoId;
    public String image;
    public List<OptionBean> rule;
    public String savePath = "";
    public boolean complete = false;

}
