/*
 * Exercises the video and game tabs against the stub server: list paging and refresh, sub-tab
 * switching with its analytics events, inline playback in list rows, and how the fragments behave
 * when views are recreated or removed. setUp logs in and starts the main activity; tab() switches
 * home's bottom tabs, and list() waits until the tab's shown list fragment holds an exact number
 * of rows and has laid them out. play() and surface() start a row's player by handing it a
 * surface, as rendering would. The player and the refresh listener are private, so they are read
 * through field().
 */
package com.talvotia.student.module.video;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Course.View.MultiLineRadioGroup;
import com.talvotia.student.module.Game.OfflineGamesFragment;
import com.talvotia.student.module.video.base.BaseVideoListFragment;
import com.talvotia.student.module.video.bean.GamesVideoEntity;
import com.talvotia.student.module.video.bean.VideoEntity;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private MainActivity activity;
    private Fragment home;

    @Before
    public void setUp() {
        server();
        logIn();
        activity = start();
        home = top(activity);
    }

    private Fragment tab(int id) {
        click(home.getView(), id);
        // The chosen tab is the top fragment in home's child fragment manager once the click has
        // run.
        return top(home.getChildFragmentManager());
    }

    /** The shown list of a tab once it holds this many rows, laid out. */
    private static BaseVideoListFragment list(Fragment tab, int rows) {
        // The row count is awaited first, then the layout. rows == 0 skips the layout wait, so an
        // empty list is returned as soon as its data is empty, while otherwise getChildAt(0) and
        // getChildAt(1) exist on return.
        waitFor(() -> top(tab.getChildFragmentManager()) != null
                && ((BaseVideoListFragment) top(tab.getChildFragmentManager())).videoEntities.size() == rows);
        BaseVideoListFragment list = (BaseVideoListFragment) top(tab.getChildFragmentManager());
        waitFor(() -> rows == 0 || rv(list).getChildCount() > 1);
        return list;
    }

    /** A tap; ButterKnife takes the next one only after the main looper has run. */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle(10);
    }

    private static RecyclerView rv(BaseVideoListFragment list) {
        return list.getRecycleView().mRecyclerView;
    }

    private static AliyunVodPlayer player(BaseVideoListFragment list) throws Exception {
        return (AliyunVodPlayer) field(BaseVideoListFragment.class, list, "aliyunVodPlayer");
    }

    /** Taps a row's play icon; the host draws no TextureView, so its surface is handed over as the renderer would. */
    static void play(View row, AliyunVodPlayer player) {
        click(row, R.id.media_prepare_icon);
        surface(row);
        waitFor(player::isPlaying);
        idle(10);
    }

    static void surface(View row) {
        // The row's TextureView is the first child of its relativelayout; a SurfaceTexture of
        // 320×200 stands in for the real one.
        TextureView texture = (TextureView) ((ViewGroup) row.findViewById(R.id.relativelayout)).getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 200);
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and in the playback test each such touch toggles the control
        // overlay.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void subTabsSendTheirEventsHidingStopsPlaybackAndBackTwiceExits() throws Exception {
        Fragment video = tab(R.id.tab_homework);
        BaseVideoListFragment delicate = list(video, 5);
        assertTrue(delicate instanceof DelicateResFragment);
        // right_tab shows the movie list and hides the first one, and left_tab reverses this; each
        // switch logs its own event name, and both names are expected.
        click(video.getView(), R.id.right_tab);
        BaseVideoListFragment movie = list(video, 5);
        assertTrue(movie instanceof MovieFragment);
        assertEquals("数学动画：图形王国", ((TextView) rv(movie).getChildAt(0).findViewById(R.id.name)).getText());
        assertTrue(delicate.isHidden());
        click(video.getView(), R.id.left_tab);
        assertTrue(movie.isHidden() && !delicate.isHidden());
        assertTrue(MobclickAgent.getEvents().containsAll(Arrays.asList("xsj_play_video_type_of_movie", "xsj_play_video_type_of_good")));

        AliyunVodPlayer player = player(delicate);
        play(rv(delicate).getChildAt(0), player);
        // Leaving the tab stops playback, and a position of −1 means that no row owns the player.
        tab(R.id.tab_course);
        assertFalse(player.isPlaying());
        assertEquals(-1, delicate.getPlayerManager().getPosition());

        tab(R.id.tab_homework);
        // The first back press only shows the "press twice" toast; the second finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("点击两次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsPageThroughTheServerRefreshAndShowNameCoverAndTags() throws Exception {
        BaseVideoListFragment list = list(tab(R.id.tab_homework), 5);
        View row = rv(list).getChildAt(0);
        assertEquals("数学家的故事", ((TextView) row.findViewById(R.id.name)).getText());
        assertEquals("精品", ((GridView) row.findViewById(R.id.grid_view)).getAdapter().getItem(0));
        ImageView cover = row.findViewById(R.id.media_cover);
        waitFor(() -> {
            idle(50);
            return cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 160;
        });

        // Pages hold five rows, so scrolling to the last row loads the next page; the stub has
        // only six videos, so load-more turns off and Realm holds all six.
        rv(list).scrollToPosition(4);
        list(list.getParentFragment(), 6);
        assertFalse(list.getRecycleView().isLoadMoreEnabled());
        assertEquals(6, Realm.getDefaultInstance().where(VideoEntity.class).findAll().size());

        SwipeRefreshLayout pull = list.getRecycleView().mSwipeRefreshLayout;
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, pull, "mListener")).onRefresh();
        list(list.getParentFragment(), 5);
        assertTrue(list.getRecycleView().isLoadMoreEnabled());
    }

    @Test
    public void offlineGameVideosFollowTheAccountsGradeAndShowTheEmptyView() throws Exception {
        // The current grade is the course tab's, picked here as 一年级: no videos of it are seeded.
        click(top(home.getChildFragmentManager()).getView(), R.id.textview_course_title);
        ((MultiLineRadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.multi_line_radiogroup)).radioButtons.get(1).performClick();
        Fragment game = tab(R.id.tab_game);
        click(game.getView(), R.id.right_tab);
        // The list is empty for that grade, so once loading stops the empty view (getLinearLayout)
        // is shown.
        BaseVideoListFragment offline = list(game, 0);
        waitFor(() -> !offline.getRecycleView().isLoadMoreEnabled());
        assertTrue(offline instanceof OfflineGamesFragment);
        assertEquals(View.VISIBLE, offline.getLinearLayout().getVisibility());

        // Reloading the user from the server brings back the account's own grade, and the list
        // then refills with that grade's five games.
        AccountAPI.getUserInfo(Account.loginToken()).subscribe();
        list(game, 5);
        assertEquals(View.GONE, offline.getLinearLayout().getVisibility());
        assertEquals("数独入门玩法", offline.videoEntities.get(2).name);
        assertEquals(5, Realm.getDefaultInstance().where(GamesVideoEntity.class).findAll().size());
    }

    @Test
    public void inlinePlayPausesSeeksChangesQualityAndReplays() throws Exception {
        BaseVideoListFragment list = list(tab(R.id.tab_homework), 5);
        AliyunVodPlayer player = player(list);
        View row = rv(list).getChildAt(0);
        play(row, player);
        // While playing, the cover and the title are hidden.
        assertEquals(View.GONE, shown(row, R.id.media_cover_container));
        assertEquals(View.GONE, shown(row, R.id.name));

        View control = row.findViewById(R.id.video_play_control_view);
        touch(control);
        assertEquals(View.VISIBLE, shown(row, R.id.media_play_control_container));
        touch(control);
        assertEquals(View.INVISIBLE, shown(row, R.id.media_play_control_container));

        // media_start toggles between pause and resume.
        click(row, R.id.media_start);
        assertFalse(player.isPlaying());
        click(row, R.id.media_start);
        assertTrue(player.isPlaying());

        SeekBar seek = row.findViewById(R.id.media_seek_bar);
        // setProgress alone does not seek; the seek happens on onStopTrackingTouch, and positions
        // are in milliseconds, allowed to be off by up to 100.
        seek.setProgress(55000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(10);
        assertTrue(player.isPlaying());
        assertEquals(55000, player.getCurrentPosition(), 100);

        click(row, R.id.media_quality);
        assertEquals(View.VISIBLE, shown(row, R.id.media_quality_container));
        // Choosing video_standard confirms with a toast and relabels the quality button 标清.
        click(row, R.id.video_standard);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("标清", ((TextView) row.findViewById(R.id.media_quality)).getText());

        // Five seconds of looper time take this video to its end, which shows the restart button
        // and the cover again.
        idle(5000);
        assertEquals(View.VISIBLE, shown(row, R.id.media_restart));
        assertEquals(View.VISIBLE, shown(row, R.id.media_cover_container));
        click(row, R.id.media_restart);
        // Restarting needs a fresh surface before playback resumes.
        surface(row);
        waitFor(player::isPlaying);

        View second = rv(list).getChildAt(1);
        // Playing a second row moves the shared player to position 1 and puts the first row back
        // to its cover and play icon.
        play(second, player);
        assertEquals(1, list.getPlayerManager().getPosition());
        assertEquals(View.VISIBLE, shown(row, R.id.media_cover_container));
        assertEquals(View.VISIBLE, shown(row, R.id.media_prepare_icon));
    }

    @Test
    public void aRecreatedTabViewKeepsItsListsAndAClosedListReleasesItsPlayer() throws Exception {
        Fragment video = tab(R.id.tab_homework);
        BaseVideoListFragment delicate = list(video, 5);
        FragmentManager tabs = home.getChildFragmentManager();
        tabs.beginTransaction().detach(video).commitNow();
        tabs.beginTransaction().attach(video).commitNow();
        // Re-attaching the tab keeps the same list fragment instance and adds no second one.
        assertEquals(Arrays.asList(delicate), video.getChildFragmentManager().getFragments());

        AliyunVodPlayer player = player(delicate);
        video.getChildFragmentManager().beginTransaction().remove(delicate).commitNow();
        // Removing the list fragment is expected to release the player, which is checked through
        // the player's private state field.
        assertEquals("released", 7, field(AliyunVodPlayer.class, player, "state"));
    }

    @Test
    public void scrollingThePlayingRowAwayStopsIt() throws Exception {
        BaseVideoListFragment list = list(tab(R.id.tab_homework), 5);
        AliyunVodPlayer player = player(list);
        View row = rv(list).getChildAt(0);
        play(row, player);
        // Scrolling 250 pixels moves the playing row far enough away that playback stops and the
        // row goes back to its cover.
        rv(list).scrollBy(0, 250);
        idle(10);
        assertFalse(player.isPlaying());
        assertEquals(-1, list.getPlayerManager().getPosition());
        assertEquals(View.VISIBLE, shown(row, R.id.media_cover_container));
    }
}
