/*
 * Robolectric tests of the lesson detail screen and the jobs it offers. These include loading a
 * lesson and its header sections, and the player's controls: play, seek, quality, full screen and
 * pause points with answer options. They also cover download, likes, sharing, comments and
 * replies, and the header's links to games, lessons, extra videos and homework. Before each test
 * the StubServer is reset, the seeded account logged in and MainActivity set up. A lesson is then
 * opened through the EventBus, and each test waits for the first page of comments. The player's
 * time readings follow the main looper's clock as idle() moves it. After each test the activity is
 * paused, stopped and destroyed.
 */
package com.talvotia.student.module.Course;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvotia.student.HomeFragment;
import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.DownLoadInfo;
import com.talvotia.student.module.Course.View.GameItemView;
import com.talvotia.student.module.Course.View.HomeWorkItemView;
import com.talvotia.student.module.Course.View.OfflineVideoItemView;
import com.talvotia.student.module.Course.View.RecommendLessonItemView;
import com.talvotia.student.module.Game.GamePlayFragment;
import com.talvotia.student.module.HomeWork.HomeWorkDoFragment;
import com.talvotia.student.utils.CoderUtil;
import com.talvotia.student.webview.WVJBWebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailJobsTest {
    /**
     * Kept so leave() can take the activity through its teardown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Reassigned when a test opens another lesson, so view() and text() read from the current
     * screen.
     */
    private CourseDetailFragment detail;

    @Before
    public void openLesson() {
        server();
        logIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Posting the encoded bytes of "1" opens a lesson; opened() then waits for the one titled
        // 认识对称.
        EventBus.getDefault().post(CoderUtil.encode("1".getBytes()));
        detail = opened("认识对称");
        // Comments come in after the lesson itself, so tests begin only once at least one is
        // present.
        waitFor(() -> detail.viewModel.comments.size() > 0);
    }

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private CourseDetailFragment opened(String name) {
        // Checking the title as well as the type tells the wanted lesson apart from an earlier
        // detail screen still on top.
        waitFor(() -> top(activity) instanceof CourseDetailFragment
                && name.equals(((CourseDetailFragment) top(activity)).lessonName.getText().toString()));
        return (CourseDetailFragment) top(activity);
    }

    /**
     * The looper run after each tap lets ButterKnife's debounce accept the next tap.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(view(id));
    }

    private View view(int id) {
        return detail.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The first view of the type in the view tree: the header's sections. */
    private static View find(View root, Class<?> type) {
        // Pre-order search: the root is checked before its children, the loop stops at the first
        // match, and the result is null if none matches.
        View found = type.isInstance(root) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), type);
        }
        return found;
    }

    private View header(Class<?> section, int id) {
        // The section must be bound in the list, or find() returns null.
        return find(detail.recyclerView, section).findViewById(id);
    }

    private View row(int position) {
        // Scrolling first binds the row at that position, and the 100 ms idle lets layout run so a
        // view holder exists.
        detail.recyclerView.mRecyclerView.scrollToPosition(position);
        idle(100);
        return detail.recyclerView.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void seekTo(int ms) {
        SeekBar bar = (SeekBar) view(R.id.media_seek_bar);
        // Progress is in milliseconds: seekTo(45000) followed by 2.5 s of play reads 00:47.
        bar.setProgress(ms);
        // setProgress from code does not call onStopTrackingTouch, so it is called by hand to make
        // the player seek.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadShowsLessonSelectorAndHeader() {
        // The seeded lesson has one like and six comments; its playAuth arrives with the lesson.
        assertEquals("1", detail.likeNum.getText().toString());
        assertEquals("6", detail.commentNum.getText().toString());
        assertEquals(View.VISIBLE, detail.mediaSelector.getVisibility());
        assertFalse(detail.currentMedia.playAuth.isEmpty());
        assertEquals("对称拼图", ((TextView) header(GameItemView.class, R.id.game_name)).getText());
        assertEquals("平移与旋转", ((TextView) header(RecommendLessonItemView.class, R.id.lesson_name)).getText());
        assertEquals("折纸游戏", ((TextView) header(OfflineVideoItemView.class, R.id.full_title)).getText());
        assertEquals(View.VISIBLE, header(HomeWorkItemView.class, R.id.start_homework).getVisibility());

        // Lesson "3" has no playable media: a placeholder image, with no controls or selector.
        EventBus.getDefault().post(CoderUtil.encode("3".getBytes()));
        detail = opened("加法交换律");
        assertEquals(View.VISIBLE, detail.nolessonImage.getVisibility());
        assertEquals(View.GONE, detail.controlView.getVisibility());
        assertEquals(View.GONE, detail.mediaSelector.getVisibility());
    }

    @Test
    public void playsPausesResumesSeeksAndReplaysWithAnExpiredAuthFetchedAgain() {
        // An empty playAuth makes the prepare tap fetch a new one before playing.
        detail.currentMedia.playAuth = "";
        tap(R.id.media_prepare_icon);
        waitFor(() -> !detail.currentMedia.playAuth.isEmpty());
        // 5.5 s of clock reads 00:05 of a 01:00 video; the three seconds spent paused do not
        // count, so 1.5 s more only reaches 00:06.
        idle(5500);
        assertEquals("00:05", text(R.id.media_current_time));
        assertEquals("01:00", text(R.id.media_total_time));
        tap(R.id.media_start);
        idle(3000);
        tap(R.id.media_start);
        idle(1500);
        assertEquals("00:06", text(R.id.media_current_time));
        seekTo(45000);
        idle(2500);
        // 45 s plus 2.5 s of play reads 00:47, with the seconds truncated.
        assertEquals("00:47", text(R.id.media_current_time));
        // 13 more seconds passes the 01:00 end, which shows the restart button.
        idle(13000);
        assertEquals(View.VISIBLE, view(R.id.media_restart).getVisibility());
        tap(R.id.media_restart);
        idle(2500);
        // Restart plays from the beginning, so 2.5 s reads 00:02.
        assertEquals("00:02", text(R.id.media_current_time));
    }

    @Test
    public void qualityFullScreenAndTaps() {
        tap(R.id.media_prepare_icon);
        idle(1000);
        // The idle lets the quality panel come in before its visibility is checked.
        tap(R.id.media_quality);
        idle(600);
        assertEquals(View.VISIBLE, view(R.id.media_quality_container).getVisibility());
        // Picking standard quality relabels the button and shows a toast confirming the switch.
        tap(R.id.video_standard);
        assertEquals("标清", text(R.id.media_quality));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());

        // Full screen requests landscape and hides the title bar; back restores portrait and the
        // title.
        tap(R.id.media_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, detail.titleContainer.getVisibility());
        tap(R.id.media_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.titleContainer.getVisibility());

        View controls = view(R.id.media_play_control_container);
        int before = controls.getVisibility();
        // Each touch on the player toggles the control bar, so a second touch brings back the
        // first state.
        detail.controlView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotEquals(before, controls.getVisibility());
        detail.controlView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(before, controls.getVisibility());
    }

    @Test
    public void pausePointsPauseAndAnOptionResumes() {
        tap(R.id.media_prepare_icon);
        idle(32000);
        assertEquals("00:30", text(R.id.media_current_time));
        tap(R.id.media_start);
        idle(12000);
        ViewGroup options = (ViewGroup) view(R.id.option_container);
        // The pause point has stopped playback and shows the answer options; the second option
        // reads B.
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals("B", ((TextView) options.getChildAt(1)).getText());
        tap(options.getChildAt(1));
        // Choosing an option resumes from the pause point near 39 s, so 1.5 s later the player
        // reads 00:41 and the options are gone.
        idle(1500);
        assertEquals("00:41", text(R.id.media_current_time));
        assertNotEquals(View.VISIBLE, options.getVisibility());
    }

    @Test
    public void pausePointMatchesTheTruncatedSecondAndShowsAgainAfterASeek() {
        tap(R.id.media_prepare_icon);
        idle(1000);
        // A seek to 39.5 s lands in second 39, which the pause point matches once truncated. After
        // an answer, the same seek shows the options again.
        seekTo(39500);
        idle(1500);
        assertEquals(View.VISIBLE, view(R.id.option_container).getVisibility());
        tap(((ViewGroup) view(R.id.option_container)).getChildAt(0));
        seekTo(39500);
        idle(1500);
        assertEquals(View.VISIBLE, view(R.id.option_container).getVisibility());
    }

    @Test
    public void mediaFirstAndTrySwitchTheVideo() {
        // media_try selects the second media item and media_first the first; the full title
        // follows the selection.
        tap(R.id.media_try);
        assertSame(detail.viewModel.lesson.mediaList.get(1), detail.currentMedia);
        assertEquals("画对称图形", text(R.id.full_title));
        tap(R.id.media_first);
        assertSame(detail.viewModel.lesson.mediaList.get(0), detail.currentMedia);
        assertEquals("认识对称", text(R.id.full_title));
    }

    @Test
    public void aWatchedVideoIsReportedAndTheMeTabCountRises() {
        // The Me tab's counter is in the activity's views, outside the detail fragment.
        TextView count = activity.findViewById(R.id.me_lesson_count);
        tap(R.id.media_try);
        tap(R.id.media_prepare_icon);
        idle(1000);
        // Seeking to 55 s of the 60 s video and playing 6 s runs it to the end, which reports it;
        // the count then reads 2, with its label on a second line.
        seekTo(55000);
        idle(6000);
        waitFor(() -> "2\n微课".equals(count.getText().toString()));
    }

    @Test
    public void downloadStoresTheFileAndTheRowAndShowsDownloadedAgain() {
        // The download writes to external storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.media_down);
        assertEquals("下载中", text(R.id.media_down));
        idle(2000);
        assertEquals("已下载", text(R.id.media_down));
        // The StubServer's file is 1 MiB and is saved under test_save with the lesson name; the
        // Realm row keyed by vid records its path.
        assertEquals(1024 * 1024, new File(Environment.getExternalStorageDirectory(), "test_save/认识对称.mp4").length());
        assertNotNull(Realm.getDefaultInstance().where(DownLoadInfo.class).equalTo("vid", "vid-101").findFirst().savePath);

        // Back on the course list, the first row reopens the same lesson, whose button still reads
        // as downloaded.
        tap(R.id.back);
        // The course list is the visible child of the home fragment.
        RecyclerView rows = ((CourseListFragment) top(top(activity).getChildFragmentManager())).ultimateRecyclerView.mRecyclerView;
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        detail = opened("认识对称");
        assertEquals("已下载", text(R.id.media_down));
    }

    @Test
    public void likeAndUnlike() {
        tap(R.id.like);
        waitFor(() -> "2".equals(detail.likeNum.getText().toString()));
        // The like image's background switches with the state; getCreatedFromResId tells which
        // drawable it was built from.
        assertEquals(R.mipmap.icon_lesson_like_num, shadowOf(detail.likeImage.getBackground()).getCreatedFromResId());
        tap(R.id.like);
        waitFor(() -> "1".equals(detail.likeNum.getText().toString()));
        assertEquals(R.mipmap.icon_lesson_unlike, shadowOf(detail.likeImage.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareOffersFivePlatformsAndAsksForTheClient() {
        tap(R.id.media_share);
        // The idle lets the share panel come in before isShown is checked.
        idle(500);
        for (int id : new int[]{R.id.share_wechat, R.id.share_qq, R.id.share_qzone, R.id.share_timeline, R.id.share_sina}) {
            assertTrue(view(id).isShown());
        }
        tap(R.id.share_wechat);
        // With no client installed on the test device, tapping a platform shows a toast asking for
        // it.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsPageOnScrollAndANewOneShowsAtTheHead() {
        RecyclerView list = detail.recyclerView.mRecyclerView;
        // Scrolling to the last row loads the next page, bringing the list to six comments, the
        // lesson's total.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> detail.viewModel.comments.size() == 6);

        tap(R.id.lesson_comment);
        // The first send has an empty box; the count still rises only from 6 to 7, and a single
        // toast is shown in all.
        tap(R.id.send_comment);
        ((EditText) view(R.id.edit_comment)).setText("对称轴是一条直线");
        tap(R.id.send_comment);
        waitFor(() -> "7".equals(detail.commentNum.getText().toString()));
        assertEquals(1, ShadowToast.shownToastCount());
        // The new comment appears at adapter position 1, ahead of the older comments.
        assertEquals("对称轴是一条直线", ((TextView) row(1).findViewById(R.id.comment_content)).getText());
    }

    @Test
    public void aReplyShowsUnderItsComment() {
        // Tapping a comment's container makes the next send a reply to it. The reply counts toward
        // the comment total and shows first in that comment's reply list, prefixed with the
        // sender's name.
        tap(row(1).findViewById(R.id.comment_container));
        ((EditText) view(R.id.edit_comment)).setText("我也喜欢");
        tap(R.id.send_comment);
        waitFor(() -> "7".equals(detail.commentNum.getText().toString()));
        ViewGroup replies = row(1).findViewById(R.id.replay_container);
        assertEquals("小明：我也喜欢", ((TextView) replies.getChildAt(0)).getText().toString());
    }

    @Test
    public void headerGameOpensItsPlayScreen() {
        // Granted as for the download, before the game is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(header(GameItemView.class, R.id.start_game));
        waitFor(() -> top(activity) instanceof GamePlayFragment);
    }

    @Test
    public void headerRecommendedLessonOpensItsDetail() {
        ViewGroup rows = (ViewGroup) header(RecommendLessonItemView.class, R.id.item_recommend_parent);
        // The last child of the recommendation row is the lesson that opens.
        tap(rows.getChildAt(rows.getChildCount() - 1));
        opened("平移与旋转");
    }

    @Test
    public void headerExtraVideoPlaysInItsRow() {
        View row = find(detail.recyclerView, OfflineVideoItemView.class);
        tap(row.findViewById(R.id.media_prepare_icon));
        // The row's own player shows the 01:00 length once prepared, and 1.5 s of play reads
        // 00:01.
        waitFor(() -> "01:00".equals(((TextView) row.findViewById(R.id.media_total_time)).getText().toString()));
        idle(1500);
        assertEquals("00:01", ((TextView) row.findViewById(R.id.media_current_time)).getText().toString());
        // Leaving releases the row's player and stops its ticker, which would show the released player's 00:00.
        tap(R.id.back);
        waitFor(() -> top(activity) instanceof HomeFragment);
        idle(1500);
        assertEquals("01:00", ((TextView) row.findViewById(R.id.media_total_time)).getText().toString());
    }

    @Test
    public void headerHomeworkStartsAndItsScoreComesBack() {
        View card = find(detail.recyclerView, HomeWorkItemView.class);
        tap(card.findViewById(R.id.start_homework));
        waitFor(() -> top(activity) instanceof HomeWorkDoFragment);
        WVJBWebView page = top(activity).getView().findViewById(R.id.web_view);
        // Acts as the page calling the readyForBack handler with a score of 88 for lesson 1. This
        // closes the homework screen and returns to this same detail fragment.
        page.send("{\"handlerName\":\"readyForBack\",\"data\":{\"data\":{\"score\":88,\"lesson_id\":1}}}");
        waitFor(() -> top(activity) == detail);
        // The card shows the returned score and hides its start button.
        assertEquals("88 分", ((TextView) card.findViewById(R.id.homework_score)).getText());
        assertEquals(View.GONE, card.findViewById(R.id.start_homework).getVisibility());
    }

    @Test
    public void backLeavesAndThePlayerStops() {
        tap(R.id.media_prepare_icon);
        idle(1000);
        tap(R.id.back);
        waitFor(() -> top(activity) instanceof HomeFragment);
        // 61 s passes the 60 s video's end; with no assertion, the test passes only if nothing run
        // on the looper after leaving throws.
        idle(61000);
    }
}
