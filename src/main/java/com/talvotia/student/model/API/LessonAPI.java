/*
 * Wraps the lesson requests of the inherited base client as RxJava Observables whose results
 * arrive on the Android main thread. Each method builds a request body, usually a fresh JSONObject
 * holding Account.loginToken() plus its own fields, passes it to base, and then either forwards
 * the raw JSONObject or maps the response's "data" object into entry types such as Lesson, Media,
 * Game, VideoComment or Tuple1. getLesson is the largest mapper: it fills one Lesson with its
 * videos and their timed rule options, games, homework, recommended lessons and offline videos,
 * and marks videos already saved on external storage. The class keeps no state between calls.
 */
package com.talvotia.student.model.API;

import android.os.Environment;

import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.Game;
import com.talvotia.student.model.Entry.Lesson;
import com.talvotia.student.model.Entry.Media;
import com.talvotia.student.model.Entry.OptionBean;
import com.talvotia.student.model.Entry.Tuple.Tuple1;
import com.talvotia.student.model.Entry.VideoComment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * All members are static and go through the base client inherited from API, so callers never
 * create an instance.
 */
public class LessonAPI extends API{

    /**
     * 获取lesson的活动信息
     * @param lessonId  课程id
     * @return  Lesson 观察者
     */
    public static Observable<Lesson> getLesson(String lessonId){
        // The whole response is converted in this single map step, which sits before observeOn, so
        // the parsing and the file check for saved videos run on the thread base emits on, not on
        // the main thread.
        return base.getLesson(lessonId, Account.tokenJson()).map(jsonObject -> {
            Lesson lesson = new Lesson();
            JSONObject data = jsonObject.optJSONObject("data");
            lesson.id = data.optInt("lesson_id");
            lesson.name = data.optString("name");
            lesson.serious = data.optBoolean("serious");
            // A missing score becomes -1, which keeps it apart from a real score of 0; likes and
            // comments default to 0 instead.
            lesson.score = data.optInt("score", -1);
            lesson.likeNum = data.optInt("total_like", 0);
            lesson.like = data.optBoolean("like", false);
            lesson.commentNum = data.optInt("comment_number", 0);
            lesson.knowledge = data.optString("knowledge", "");
            JSONArray videos = data.optJSONArray("videos");
            ArrayList<Media> mediaList = new ArrayList<>();
            // A missing or empty videos array leaves mediaList empty rather than null, so
            // lesson.mediaList is always a list.
            if(videos != null && videos.length() > 0){
                for(int index = 0; index < videos.length(); index++){
                    JSONObject video = videos.optJSONObject(index);
                    Media media = new Media();
                    media.name = video.optString("name");
                    media.id = video.optInt("id");
                    media.aliyunVideoId = video.optString("aliyun_video_id");
                    media.image = video.optString("image");
                    media.introduction = video.optString("introduction");
                    media.playSum = video.optInt("play_sum");
                    media.type = video.optString("type");
                    //rule 的值为时间点，或以时间点为键、选项为值的对象
                    JSONObject rule = video.optJSONObject("rule");
                    // A video without a rule object gets an empty rule list.
                    if (rule == null) rule = new JSONObject();
                    // Each key of the rule object yields exactly one OptionBean, in the object's
                    // key iteration order.
                    Iterator<String> iterator = rule.keys();
                    ArrayList<OptionBean> ruleList = new ArrayList<>();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        Object object = rule.opt(key);
                        OptionBean optionBean = new OptionBean();
                        // A plain integer value is the time point itself; the key is not used and
                        // optionValue stays unset, e.g. {"a": 30} gives time 30 with no options.
                        if(object instanceof Integer){
                            optionBean.time = (Integer)object;
                        }else if(object instanceof JSONObject){
                            ArrayList<String> optionValue = new ArrayList<>();
                            Iterator<String> optionKeysIterator = ((JSONObject) object).keys();
                            // For an object value the key is read as the time point and the inner
                            // keys become the options, e.g. {"15": {"A": 1, "B": 0}} gives time 15
                            // with options A and B; a non-numeric key throws NumberFormatException
                            // and the stream ends in onError.
                            optionBean.time = Integer.parseInt(key);
                            while (optionKeysIterator.hasNext()){
                                optionValue.add(optionKeysIterator.next());
                            }
                            optionBean.optionValue = optionValue;
                        }
                        // Values of any other type, such as a string or a double, still add an
                        // OptionBean whose fields keep their defaults.
                        ruleList.add(optionBean);
                    }
                    media.rule = ruleList;
                    //获取本地资源
                    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            +"/test_save/"+media.name+".mp4";
                    File file = new File(savePath);
                    // savePath is only set when that file is present; otherwise it keeps the
                    // default of a new Media.
                    if(file.isFile() && file.exists()){
                        media.savePath = savePath;
                    }
                    mediaList.add(media);
                }
            }
            // Games get only id, image, url and name; a missing array leaves gameList empty.
            JSONArray gameArray = data.optJSONArray("game");
            ArrayList<Game> gameList = new ArrayList<>();
            if(gameArray != null && gameArray.length() > 0){
                for(int index = 0; index < gameArray.length(); index++){
                   JSONObject gameObject = gameArray.optJSONObject(index);
                   Game game = new Game();
                   game.id = gameObject.optInt("id");
                   game.image = gameObject.optString("image");
                   game.url = gameObject.optString("url");
                   game.name = gameObject.optString("name");
                   gameList.add(game);
                }
            }
            // Homework is not parsed into entries; the raw JSONArray is kept and stored on the
            // lesson below.
            JSONArray homeworkArray = data.optJSONArray("chosen_homework_list");
            //推荐视频列表
            JSONArray recommendArray = data.optJSONArray("recommend_lessons");
            ArrayList<Lesson>  recommendList = new ArrayList<>();
            if(recommendArray != null && recommendArray.length() > 0){
                for(int index = 0; index < recommendArray.length(); index++){
                    JSONObject recommendObject = recommendArray.optJSONObject(index);
                    Lesson recommendLesson = new Lesson();
                    // Recommended lessons carry only id, image, knowledge and name, with empty or
                    // zero defaults; their media, games and other lists are not filled.
                    recommendLesson.id = recommendObject.optInt("id", 0);
                    recommendLesson.image = recommendObject.optString("image", "");
                    recommendLesson.knowledge = recommendObject.optString("knowledge", "");
                    recommendLesson.name = recommendObject.optString("name", "");
                    recommendList.add(recommendLesson);
                }
            }
            // Offline videos are parsed like the main videos but without type, rule or a local
            // save path check.
            JSONArray offlineArray = data.optJSONArray("offline_videos");
            ArrayList<Media> offlineList = new ArrayList<>();
            if(offlineArray != null && offlineArray.length() > 0){
                for(int index = 0; index < offlineArray.length(); index++){
                    JSONObject offlineObject = offlineArray.optJSONObject(index);
                    Media media = new Media();
                    media.id = offlineObject.optInt("id", 0);
                    media.aliyunVideoId = offlineObject.optString("aliyun_video_id", "");
                    media.image = offlineObject.optString("image", "");
                    media.name = offlineObject.optString("name");
                    media.introduction = offlineObject.optString("introduction", "");
                    media.playSum = offlineObject.optInt("play_sum", 0);
                    offlineList.add(media);
                }
            }
            lesson.mediaList = mediaList;
            lesson.gameList = gameList;
            // A missing homework list is replaced by an empty JSONArray so callers can read its
            // length without a null check.
            lesson.homeworkList = homeworkArray == null ? new JSONArray():  homeworkArray;
            lesson.recommendLessons = recommendList;
            lesson.offlineVideos = offlineList;
            return lesson;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取视频的播放凭证
     * @param aliyunVideoId 阿里云播放的id
     * @return  String 的观察者
     */
    public static Observable<String> playAuth(String aliyunVideoId){
        // A JSONException from put is only logged, and the request is still sent with whatever
        // fields were added.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Account.loginToken());
            obj.put("aliyun_video_id", aliyunVideoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Emits just the play_auth string from data; a response whose data lacks play_auth yields
        // an empty string.
        return base.playAuth(obj).map(jsonObject -> jsonObject.optJSONObject("data").optString("play_auth"))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置课程的完成度
     * @param lessonId  活动id也就是课程id
     * @return  JSONObject的观察者
     */
    public static Observable<JSONObject> lessonUpdate(int lessonId){
        // The body always marks the lesson as completed and serious; there is no way to send false
        // through this method.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Account.loginToken());
            obj.put("lesson_id",lessonId);
            obj.put("completed",true);
            obj.put("serious", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server response is passed through unchanged for the caller to inspect.
        return base.lessonUpdate(obj).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 视频正在被播放的统计数据
     * @param videoId  视频id
     * @return  JSONObject的观察者
     */
    public static Observable<JSONObject> setLessonInfo(int videoId){
        // Reports that a video is being played; only the token and the video id are sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Account.loginToken());
            obj.put("video_id",videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.setLessonInfo(obj).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 视频评论
     * @param lessonId  活动id也就是课程id
     * @param content   评论内容
     * @return  返回评论的内容
     */
    public static Observable<VideoComment> videoComment(int lessonId, String content){
        JSONObject obj = new JSONObject();
        try {
            obj.put("lesson_id",lessonId);
            obj.put("content",content);
            obj.put("token", Account.loginToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Builds the comment from the echoed data so the caller can show it without reloading the
        // comment list.
        return base.comment(obj).map(jsonObject -> {
            VideoComment comment;
            // Any nonzero error_code makes the stream emit null instead of a comment; a response
            // without error_code counts as 0 and is treated as success.
            if(jsonObject.optInt("error_code", 0) != 0){
                return null;
            }
            comment  = new VideoComment();
            JSONObject data = jsonObject.optJSONObject("data");
            // Without a data object the emitted comment still exists but holds only default
            // fields.
            if(data != null){
                comment.id = data.optInt("comment_id", 0);
                comment.name = data.optString("name", "");
                comment.content = data.optString("content", "");
                comment.avatar = data.optString("avatar", "");
                comment.time = data.optLong("created_time", 0);
            }
            return comment;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts a reply to the comment with commentId; the same error_code rule as videoComment
     * applies, and the emitted VideoComment carries only the echoed name and content.
     */
    public static Observable<VideoComment> commentReplay(int commentId, String content){
        JSONObject obj = new JSONObject();
        try {
            obj.put("comment_id", commentId);
            obj.put("content",content);
            obj.put("token", Account.loginToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.commentReplay(obj).map(jsonObject -> {
            VideoComment comment;
            if(jsonObject.optInt("error_code", 0) != 0){
                return null;
            }
            comment  = new VideoComment();
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null){
                comment.name = data.optString("name", "");
                comment.content = data.optString("content", "");
            }
            return comment;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one page of comments for id; the Tuple1 holds the total count, whether a next page
     * exists, and the page's comments in x.
     */
    public static Observable<Tuple1<ArrayList<VideoComment>>> commentList(int page, int id){
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("page", page);
            obj.put("token", Account.loginToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base.commentList(obj).map(jsonObject -> {
            Tuple1<ArrayList<VideoComment>> tuple  = new Tuple1<>();
            JSONObject data = jsonObject.optJSONObject("data");
            // count defaults to 0 and next to false, so a response missing them is treated as the
            // last page.
            tuple.count = data.optInt("count", 0);
            tuple.next = data.optBoolean("next", false);
            JSONArray array = data.optJSONArray("items");
            ArrayList<VideoComment> list = new ArrayList<>();
            if(array != null && array.length() > 0){
                for(int index = 0 ; index < array.length(); index++){
                    JSONObject object = array.optJSONObject(index);
                    VideoComment comment = new VideoComment();
                    comment.id = object.optInt("comment_id", 0);
                    comment.name = object.optString("name", "");
                    comment.content = object.optString("content", "");
                    comment.avatar = object.optString("avatar", "");
                    comment.time = object.optLong("created_time", 0);
                    // replys is always set, to an empty list when the comment has no replies.
                    ArrayList<VideoComment> replys = new ArrayList<>();
                    JSONArray replysArray = object.optJSONArray("reply");
                    if(replysArray != null && replysArray.length() > 0){
                        for(int replyIndex = 0; replyIndex < replysArray.length(); replyIndex++){
                            JSONObject replyObject = replysArray.optJSONObject(replyIndex);
                            VideoComment reply = new VideoComment();
                            // Replies keep only content and name; id, avatar and time are left at
                            // their defaults.
                            reply.content = replyObject.optString("content", "");
                            reply.name = replyObject.optString("name", "");
                            replys.add(reply);
                        }
                    }
                    comment.replys = replys;
                    list.add(comment);
                }
            }
            tuple.x = list;
            return tuple;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**用户点赞/取消点赞一个活动
     * @param lessonId  活动ID
     * @param like 是否喜欢
     * @return JSONObject 的观察者
     */
    public static Observable<JSONObject> lessonLike(int lessonId, boolean like){
        // like true sets the like and false removes it; the raw response is returned unchanged.
        JSONObject obj = new JSONObject();
        try {
            obj.put("lesson_id", lessonId);
            obj.put("like", like);
            obj.put("token", Account.loginToken());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return base.lessonLike(obj).observeOn(AndroidSchedulers.mainThread());
    }

}
