/*
 * Serializable lesson model that holds media, offline videos, games and recommended lessons as
 * lists. Homework is kept as a raw JSONArray, like starts false, and the counts start at zero.
 */
package com.talvotia.student.model.Entry;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class Lesson implements Serializable {
    public int id;
    public String name;
    public String knowledge;//知识介绍
    public int score;
    public String image;
    public ArrayList<Media> mediaList;
    public ArrayList<Media> offlineVideos;
    public JSONArray homeworkList;
    public ArrayList<Game> gameList;
    public ArrayList<Lesson> recommendLessons;
    public boolean like = false;
    public int likeNum;
    public int commentNum;
    public boolean serious;
}
