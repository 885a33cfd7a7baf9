/*
 * Realm-stored download record keyed by vid, tracking file path, size, progress, status and a
 * selection flag that the constructor clears.
 */
package com.talvotia.student.model.Entry;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class DownLoadInfo extends RealmObject implements Serializable {
    @PrimaryKey
    public String vid;
    public String name;
    public String cover;
    public String savePath;

    public int size;
    //进度
    public int progress;
    //状态
    public int status;
    //选中
    public boolean checked;

    public DownLoadInfo(){
        this.checked=false;
    }
}
