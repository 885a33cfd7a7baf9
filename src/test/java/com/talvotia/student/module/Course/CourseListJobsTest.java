/*
 * Tests the course list screen inside a started MainActivity against the stub server: the lesson
 * rows and their rounded covers, pull-to-refresh and a failing refresh, the grade picker popup and
 * the grade it stores, the header avatar, and the advert dialog that opens a WeChat mini-program.
 * open starts the activity with or without the advert, installs a fake WeChat provider cursor so
 * each launch is recorded, then waits for the first rows. Helpers read the laid-out rows, bitmaps,
 * the title's arrow and the popup's radio buttons back out of the fragment.
 */
package com.talvotia.student.module.Course;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.talvotia.student.HomeFragment;
import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.manager.AdvertManager;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.AdvertConfig;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.module.Course.View.MultiLineRadioGroup;
import com.talvotia.student.module.Course.bean.Course;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscription;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CourseListJobsTest {
    private StubServer server;
    private MainActivity activity;
    private CourseListFragment list;
    /**
     * One recorder per test instance, so launches seen in one test never carry into another.
     */
    private final Wechat wechat = new Wechat();

    /** WeChat's mini-program entry, as the WeChat SDK asks it; WeChat itself is not installed here. */
    static class Wechat extends BaseCursor {
        final List<List<String>> launches = new ArrayList<>();

        @Override
        public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each launch query is stored by its selection arguments, which is where the
            // mini-program id and page path arrive.
            launches.add(Arrays.asList(args));
        }

        @Override
        public void close() {
        }
    }

    @Before
    public void setUp() {
        server = server();
        logIn();
    }

    private void open(boolean advert) {
        // The advert flag must be set before the activity starts, because the fragment fetches its
        // advert config while opening.
        server.advert(advert);
        activity = start();
        // The cursor is bound to the provider URI before any launch can query it.
        shadowOf(activity.getContentResolver()).setCursor(
                Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), wechat);
        // The course list is the top child fragment of the activity's top fragment.
        list = (CourseListFragment) top(top(activity).getChildFragmentManager());
        waitFor(() -> list.adapter.getAdapterItemCount() > 0);
    }

    private List<String> names() {
        // Idling lets the RecyclerView lay out, since only attached child rows are read, not every
        // adapter item.
        idle(100);
        RecyclerView rows = list.ultimateRecyclerView.mRecyclerView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    /** Waits letting the main looper's clock run: image loaders batch their answers and wait for a layout. */
    private static void waitTicking(Callable<Boolean> condition) {
        waitFor(() -> {
            idle(50);
            return condition.call();
        });
    }

    private static Bitmap bitmap(Drawable drawable) {
        // Placeholders and other non-bitmap drawables give null, which served then treats as not
        // loaded.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** An image the server hosts (160 x 120), not a drawable of the app. */
    private static boolean served(Bitmap bitmap) {
        return bitmap != null && bitmap.getWidth() == 160 && bitmap.getHeight() == 120;
    }

    private int arrow() {
        // Index 2 of the compound drawables is the right-hand one, and the shadow reports which
        // mipmap it was built from.
        return shadowOf(list.mTextViewTitle.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private RadioButton grade(int position) {
        // Positions follow the popup's radio buttons; position 0 is the all-grades choice.
        return list.mMultiLineRadioGroup.radioButtons.get(position);
    }

    private DialogFragment advert() {
        // Null once the advert dialog has been dismissed.
        return (DialogFragment) list.getChildFragmentManager().findFragmentByTag("AdvertDialogFragment");
    }

    @Test
    public void listShowsTheLessonsWithRoundedCoversRefreshesAndOpensADetail() {
        open(false);
        // The list starts on the all-grades title and three lessons from the stub.
        assertEquals("全部", list.mTextViewTitle.getText().toString());
        assertEquals(Arrays.asList("认识对称", "平移与旋转", "加法交换律"), names());
        ImageView cover = list.ultimateRecyclerView.mRecyclerView.getChildAt(0).findViewById(R.id.iv);
        waitTicking(() -> served(bitmap(cover.getDrawable())));
        // The rounding transformation cleared a new bitmap and drew the server's image into it.
        assertTrue(shadowOf(bitmap(cover.getDrawable())).getDescription().startsWith("Bitmap (160 x 120)draw color 0"));
        // A row bound again to a lesson without a cover shows the placeholder, not the last cover.
        list.adapter.reload(new ArrayList<>(Arrays.asList(new Course.Lesson())));
        idle(100);
        assertFalse(served(bitmap(((ImageView) list.ultimateRecyclerView.mRecyclerView.getChildAt(0).findViewById(R.id.iv)).getDrawable())));

        list.adapter.reload(new ArrayList<>());
        SwipeRefreshLayout swipe = list.ultimateRecyclerView.mSwipeRefreshLayout;
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The reload must both restore the three lessons and turn the spinner off.
        waitFor(() -> list.adapter.getAdapterItemCount() == 3 && !swipe.isRefreshing());

        // Lays out the rows again so child 1 exists before it is clicked; the second row opens the
        // detail with id "2".
        names();
        list.ultimateRecyclerView.mRecyclerView.getChildAt(1).performClick();
        waitFor(() -> top(activity) instanceof CourseDetailFragment);
        assertEquals("2", top(activity).getArguments().getString("id"));
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndIsToldNotThrown() {
        open(false);
        server.reset(); // the login token is no longer known
        SwipeRefreshLayout swipe = list.ultimateRecyclerView.mSwipeRefreshLayout;
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The failure must surface as a toast rather than an exception, stop the spinner and keep
        // the three rows already shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(swipe.isRefreshing());
        assertEquals(3, list.adapter.getAdapterItemCount());
    }

    @Test
    public void pickingAGradeReloadsItsLessonsStoresItAndSwapsTheArrow() {
        open(false);
        assertEquals(R.mipmap.bottom_arrow, arrow());
        list.mTextViewTitle.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The arrow points up only while the popup is open.
        assertEquals(R.mipmap.top_arrow, arrow());
        // Picking position 4 closes the popup, reloads to the single matching lesson, renames the
        // title, restores the down arrow and stores 4 as the user's current grade.
        grade(4).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> list.adapter.getAdapterItemCount() == 1);
        assertEquals("四年级", list.mTextViewTitle.getText().toString());
        assertEquals(Arrays.asList("加法交换律"), names());
        assertEquals(R.mipmap.bottom_arrow, arrow());
        assertEquals(4, Account.user().currentGrade);
    }

    @Test
    public void headerShowsTheAvatarAndFollowsAChangedOne() {
        open(false);
        ImageView avatar = list.mAvatarView;
        waitTicking(() -> served(bitmap(avatar.getDrawable())));
        // The first served bitmap is kept so the wait below passes only when a different image
        // replaces it.
        Bitmap first = bitmap(avatar.getDrawable());
        ChangeEvent<String> changed = new ChangeEvent<>();
        changed.t = server.origin + "/image/avatar/teacher1.png";
        // The avatar change arrives as an event carrying the new image URL, and the header reloads
        // from it.
        EventBus.getDefault().post(changed);
        waitTicking(() -> served(bitmap(avatar.getDrawable())) && bitmap(avatar.getDrawable()) != first);
    }

    @Test
    public void advertBannerOpensTheMiniProgramAndLeavesTheIcon() {
        open(true);
        waitFor(() -> advert() != null && advert().getView() != null);
        ImageView banner = advert().getView().findViewById(R.id.iv_advert_image);
        // The banner counts as loaded once Glide has set its bitmap drawable.
        waitTicking(() -> banner.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(advert().getDialog().isShowing());
        // The small advert icon stays hidden while the dialog is up.
        assertEquals(View.GONE, list.mHxAdvert.getVisibility());

        // A banner click dismisses the dialog, shows the icon and makes exactly one launch whose
        // arguments include the mini-program id and page path.
        banner.performClick();
        idle(100);
        assertNull(advert());
        assertEquals(View.VISIBLE, list.mHxAdvert.getVisibility());
        assertEquals(1, wechat.launches.size());
        assertTrue(wechat.launches.get(0).containsAll(Arrays.asList("gh_5a8e1f0c2b7d", "pages/index/index")));
    }

    @Test
    public void closedAdvertLeavesTheIconWhichOpensTheMiniProgram() {
        open(true);
        waitFor(() -> advert() != null && advert().getView() != null);
        // Closing the dialog launches nothing but still shows the icon, and the icon alone then
        // launches once.
        advert().getView().findViewById(R.id.iv_advert_close).performClick();
        idle(100);
        assertNull(advert());
        assertTrue(wechat.launches.isEmpty());
        assertEquals(View.VISIBLE, list.mHxAdvert.getVisibility());

        list.mHxAdvert.performClick();
        assertEquals(1, wechat.launches.size());
        assertTrue(wechat.launches.get(0).containsAll(Arrays.asList("gh_5a8e1f0c2b7d", "pages/index/index")));
    }

    @Test
    public void advertIsEnabledOnlyByOne() {
        Gson gson = new Gson();
        // Only the value 1 enables the advert; 0, 2 and a missing field all read as disabled.
        assertTrue(gson.fromJson("{\"advert_enable\":1}", AdvertConfig.class).isEnable());
        assertFalse(gson.fromJson("{\"advert_enable\":0}", AdvertConfig.class).isEnable());
        assertFalse(gson.fromJson("{\"advert_enable\":2}", AdvertConfig.class).isEnable());
        assertFalse(gson.fromJson("{}", AdvertConfig.class).isEnable());

        server.advert(false);
        List<AdvertConfig> shown = new ArrayList<>();
        AdvertManager manager = new AdvertManager(RuntimeEnvironment.getApplication());
        manager.setOnAdvertEventListener(shown::add);
        // With the advert off, loading the config finishes, which ends the subscription, without
        // ever calling the listener.
        Subscription loading = manager.onLoadAdvertConfig();
        waitFor(loading::isUnsubscribed);
        assertTrue(shown.isEmpty());
    }

    @Test
    public void oneRadioButtonIsCheckedAcrossRows() {
        // The popup layout is inflated on its own, outside any fragment, to test the group
        // directly.
        View popup = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ppw_course, null, false);
        MultiLineRadioGroup group = popup.findViewById(R.id.multi_line_radiogroup);
        List<RadioButton> picked = new ArrayList<>();
        group.addOnCheckedChangeListener((g, button) -> picked.add(button));
        assertEquals(8, group.radioButtons.size());

        // Buttons 1 and 5 sit on different rows, yet after both clicks only 5 stays checked across
        // all eight.
        group.radioButtons.get(1).performClick();
        group.radioButtons.get(5).performClick();
        group.setCheckedRadioButton(group.radioButtons.get(5));
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 5, group.radioButtons.get(i).isChecked());
        }
        // Setting the already checked button 5 still notifies listeners, so 5 appears twice in the
        // record.
        assertEquals(Arrays.asList(group.radioButtons.get(1), group.radioButtons.get(5), group.radioButtons.get(5)), picked);
    }

    @Test
    public void theTitlesPositionSelectsTheGradeCode() {
        open(false);
        // Maps each popup position to the grade code it stores: 0 is -1, 1 to 6 map to themselves,
        // and 7 is 14.
        int[] stored = {-1, 1, 2, 3, 4, 5, 6, 14};
        for (int position : new int[]{2, 7, 0}) {
            // The title is clicked on each pass because picking a grade closes the popup.
            list.mTextViewTitle.performClick();
            grade(position).performClick();
            idle(100);
            assertEquals(stored[position], Account.user().currentGrade);
            assertTrue(grade(position).isChecked());
        }
    }

    @Test
    public void registerGradePresetsTheGradeOnceAndOnlyWhenInRange() {
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // A registration grade of 4 in the config preferences presets the list to that grade and
        // is removed once used.
        config.edit().putInt("registerGrade", 4).commit();
        open(false);
        assertEquals("四年级", list.mTextViewTitle.getText().toString());
        assertTrue(grade(4).isChecked());
        assertEquals(4, Account.user().currentGrade);
        assertFalse(config.contains("registerGrade"));
        waitFor(() -> list.adapter.getAdapterItemCount() == 1);

        // Opening again with the key gone starts from all grades with code -1, so the preset
        // applies once.
        open(false);
        assertEquals("全部", list.mTextViewTitle.getText().toString());
        assertEquals(-1, Account.user().currentGrade);

        // 8 lies outside the grade positions, so the title stays on all grades, yet the key is
        // still removed.
        config.edit().putInt("registerGrade", 8).commit();
        open(false);
        assertEquals("全部", list.mTextViewTitle.getText().toString());
        assertFalse(config.contains("registerGrade"));
    }
}
