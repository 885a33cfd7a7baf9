/*
 * Realm-stored game entry keyed by id; the constructor sets text fields to empty strings and the
 * play count to zero instead of null.
 */
package com.talvotia.student.model.Entry;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class Game extends RealmObject implements Serializable {
    @PrimaryKey
    public int id;
    public String url;
    public String name;
    public int playNumber;
    public String image;

    public Game() {
        this.name = "";
        this.url = "";
        this.playNumber = 0;
        this.image = "";
    }
}
