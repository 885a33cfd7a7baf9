/*
 * Loads a lesson by id, then fetches a play authorization for each of its media items, and exposes
 * an observable that emits the lesson once every item has its playAuth set. The constructor only
 * builds that chain, so nothing is requested until a caller subscribes. Comments are paged
 * separately into the shared comments list through loadCommentList.
 */
package com.talvotia.student.module.Course.ViewModel;

import com.talvotia.student.base.BaseViewModel;
import com.talvotia.student.model.API.LessonAPI;
import com.talvotia.student.model.Entry.Lesson;
import com.talvotia.student.model.Entry.VideoComment;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MediaViewModel extends BaseViewModel {
    public Observable<Lesson> observable;
    public Lesson lesson;
    public final int id;
    public ArrayList<VideoComment> comments = new ArrayList<>();

    public MediaViewModel(String lessonId) {
        // Throws NumberFormatException for a non-numeric id; the int is used for comment requests,
        // the string for the lesson and auth requests.
        id = Integer.parseInt(lessonId);
        observable = LessonAPI.getLesson(lessonId)
                .flatMap(loaded -> {
                    lesson = loaded;
                    // An empty media list emits the lesson directly rather than reaching skip with
                    // a count of -1.
                    if (loaded.mediaList.size() == 0) return Observable.just(loaded);
                    // fetch the play auth of every media, emit the lesson once all are done
                    return Observable.from(loaded.mediaList).flatMap(item -> LessonAPI.playAuth(item.aliyunVideoId)
                            .map(playAuth -> {
                                item.playAuth = playAuth;
                                return loaded;
                            }))
                            .skip(loaded.mediaList.size() - 1);
                });
    }

    /**
     * Unlike the lesson observable, this one delivers its result on the main thread.
     */
    public Observable<String> getMediaAuth(String aliyunVideoId) {
        return LessonAPI.playAuth(aliyunVideoId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private int page = 1;

    /**
     * init resets page to 1 and replaces the list, otherwise page advances and rows are appended;
     * the emitted Boolean is response.next.
     */
    public Observable<Boolean> loadCommentList(boolean init) {
        if (init) {
            page = 1;
        } else {
            page += 1;
        }
        return LessonAPI.commentList(page, id)
                .doOnNext(response -> {
                    if (init) {
                        if (comments == null) return;
                        comments.clear();
                        comments.addAll(response.x);
                    } else {
                        if (comments == null) return;
                        comments.addAll(response.x);
                    }
                })
                .map(response -> response.next);
    }
}
