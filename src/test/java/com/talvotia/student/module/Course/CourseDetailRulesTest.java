/*
 * Tests the lesson-detail data rules against the stub server, after logging in: how a lesson's
 * videos, pause rules, homework and downloaded files are parsed, how comments page and refresh,
 * and how play times and comment ages are formatted. The Rx calls are turned into plain values by
 * await, which polls on the test thread until the observable answers.
 */
package com.talvotia.student.module.Course;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;

import android.os.Environment;

import com.talvotia.student.model.API.LessonAPI;
import com.talvotia.student.model.Entry.Lesson;
import com.talvotia.student.model.Entry.Media;
import com.talvotia.student.module.Course.ViewModel.MediaViewModel;
import com.talvotia.student.utils.Formatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailRulesTest {
    @Before
    public void setUp() {
        server();
        logIn();
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> source) {
        Object[] box = new Object[1];
        // The one-element array lets both lambdas write the answer, since lambdas may only capture
        // effectively final locals; an error lands in the same slot so the wait below ends either
        // way.
        source.subscribe(value -> box[0] = value, error -> box[0] = error);
        // The wait ends on the first non-null value, so the observable must emit something
        // non-null or deliver an error, or this never returns.
        waitFor(() -> box[0] != null);
        if (box[0] instanceof Throwable) throw new AssertionError(box[0]);
        return (T) box[0];
    }

    @Test
    public void getLessonParsesVideosRulesAndADownloadedFile() throws Exception {
        // Creating an empty file where the first video would be saved makes the parser report it
        // as downloaded; the second video has no such file and gets an empty path, not null.
        File saved = new File(Environment.getExternalStorageDirectory(), "test_save/认识对称.mp4");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        Lesson lesson = await(LessonAPI.getLesson("1"));
        // Lesson 1 shows the full parse: an unscored lesson reads -1, the first rule at 30 has no
        // options and so a null list, and the rule at 40 carries A, B and C.
        assertEquals(-1, lesson.score);
        assertEquals(6, lesson.commentNum);
        Media first = lesson.mediaList.get(0);
        assertEquals(saved.getAbsolutePath(), first.savePath);
        assertEquals("", lesson.mediaList.get(1).savePath);
        assertEquals(30, first.rule.get(0).time);
        assertNull(first.rule.get(0).optionValue);
        assertEquals(40, first.rule.get(1).time);
        assertEquals(Arrays.asList("A", "B", "C"), first.rule.get(1).optionValue);
        assertEquals(3, lesson.homeworkList.length());
        assertEquals(2, lesson.recommendLessons.get(0).id);
        assertEquals("vid-151", lesson.offlineVideos.get(0).aliyunVideoId);

        // Lesson 3 has no media, games or homework, and each comes back as an empty collection
        // rather than null.
        Lesson none = await(LessonAPI.getLesson("3"));
        assertTrue(none.mediaList.isEmpty());
        assertTrue(none.gameList.isEmpty());
        assertEquals(0, none.homeworkList.length());

        // A video without a rule has no pause points.
        ((JSONObject) field(StubServer.class, StubServer.get(), "db")).getJSONArray("lessons").getJSONObject(1)
                .getJSONArray("videos").getJSONObject(0).remove("rule");
        // Index 1 of the stub's lessons array is lesson "2", so removing its first video's rule
        // yields an empty rule list, not a missing one.
        assertTrue(await(LessonAPI.getLesson("2")).mediaList.get(0).rule.isEmpty());
    }

    @Test
    public void commentsPageFiveAtATimeAndARefreshStartsOver() {
        MediaViewModel model = new MediaViewModel("1");
        // A refresh loads the first five comments and returns true; the next page adds the sixth
        // and returns false; a second refresh drops back to the first five.
        assertTrue(await(model.loadCommentList(true)));
        assertEquals(5, model.comments.size());
        assertEquals("老师讲得很清楚", model.comments.get(0).content);
        assertFalse(await(model.loadCommentList(false)));
        assertEquals(6, model.comments.size());
        assertEquals("我也这么觉得", model.comments.get(5).replys.get(0).content);
        assertTrue(await(model.loadCommentList(true)));
        assertEquals(5, model.comments.size());
    }

    @Test
    public void formatTimeOmitsZeroHours() {
        // Input is milliseconds and is cut to whole seconds: 999 ms is 00:00, 65000 ms is 1 min 5
        // s, 3725000 ms is 1 h 2 min 5 s, and only non-zero hours add a third field.
        assertEquals("00:00", Formatter.formatTime(999));
        assertEquals("01:05", Formatter.formatTime(65000));
        assertEquals("01:02:05", Formatter.formatTime(3725000));
        assertEquals("10:00:00", Formatter.formatTime(36000000));
    }

    @Test
    public void formatCommentTimeCountsBackThenShowsTheDate() {
        // Input is epoch seconds: 150 s ago shows 2 minutes (2.5 cut down), 5400 s shows 1 hour,
        // exactly 7 days is still relative, and 8 days falls back to a yyyy-MM-dd date in the
        // default zone.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", Formatter.formatCommentTime(now - 30));
        assertEquals("2分钟前", Formatter.formatCommentTime(now - 150));
        assertEquals("1小时前", Formatter.formatCommentTime(now - 5400));
        assertEquals("7天前", Formatter.formatCommentTime(now - 7 * 86400));
        long old = now - 8 * 86400;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(old * 1000)), Formatter.formatCommentTime(old));
    }
}
