/*
 * Serializable comment with author name, avatar, text and time; replies nest as VideoComment
 * lists, and the object fields all start non-null.
 */
package com.talvotia.student.model.Entry;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoComment implements Serializable {
    public int id;
    public long time;
    public String name = "";
    public String avatar = "";
    public String content = "";
    public ArrayList<VideoComment> replys = new ArrayList<>();
}
