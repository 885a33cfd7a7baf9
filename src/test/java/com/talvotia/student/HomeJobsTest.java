/*
 * Robolectric tests of the home screen in MainActivity: tab switching and the first-visit AR tip,
 * screens opened by EventBus posts, the two-press exit, and the AR tab with and without camera
 * permission. Each test begins from setUp, which logs in, grants storage permissions and holds the
 * HomeFragment on top. The tests rely on TestSupport helpers for starting, finding the top
 * fragment, idling and waiting.
 */
package com.talvotia.student;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvotia.student.module.AR.CRSActivity;
import com.talvotia.student.module.Course.CourseDetailFragment;
import com.talvotia.student.module.Course.CourseListFragment;
import com.talvotia.student.module.Game.GameFragment;
import com.talvotia.student.module.Game.GamePlayFragment;
import com.talvotia.student.module.User.PersonalFragment;
import com.talvotia.student.module.video.VideoFragment;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() {
        // The server and login are set up before start, so the activity sees them when it is
        // created.
        server().advert(false);
        logIn();
        // Storage is granted so that opening game play marks its arguments as permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = start();
        // The cast fails unless the top fragment right after start is HomeFragment.
        home = (HomeFragment) top(activity);
        idle(300);
    }

    private void tap(int id) {
        // Clicks a view in the home layout by id, then calls idle(100) before any assertion.
        home.getView().findViewById(id).performClick();
        idle(100);
    }

    private Fragment shownTab() {
        // The shown tab is the top of home's child fragment manager.
        return top(home.getChildFragmentManager());
    }

    @Test
    public void courseTabFirstOthersHiddenUntilTappedAndTheArTipOnlyOnTheFirstVisit() {
        List<Fragment> tabs = home.getChildFragmentManager().getFragments();
        // The tabs are in order course, game, video and personal; at first only the course tab is
        // not hidden.
        assertEquals(4, tabs.size());
        assertTrue(shownTab() instanceof CourseListFragment);
        assertTrue(tabs.get(1).isHidden() && tabs.get(2).isHidden() && tabs.get(3).isHidden());
        assertEquals(View.VISIBLE, home.arTip.getVisibility());

        tap(R.id.tab_game);
        assertTrue(shownTab() instanceof GameFragment);
        assertTrue(tabs.get(0).isHidden());
        // Tapping the current tab again keeps it shown.
        tap(R.id.tab_game);
        assertTrue(shownTab() instanceof GameFragment);
        tap(R.id.tab_homework);
        assertTrue(shownTab() instanceof VideoFragment);
        tap(R.id.tab_user);
        assertTrue(shownTab() instanceof PersonalFragment);

        // A second start reads what the first visit saved: the tip is gone and firstEnterHome in
        // "config" is false.
        HomeFragment again = (HomeFragment) top(start());
        idle(300);
        assertEquals(View.GONE, again.arTip.getVisibility());
        assertFalse(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("firstEnterHome", true));
    }

    @Test
    public void postedScreensAndEncodedCourseIdsOpenOverHome() {
        Bundle args = new Bundle();
        args.putInt("id", 1);
        args.putString("url", "https://osscdn.example/game/1/index.html");
        // The fragment itself is the event, and home must show it on top. Its argument bundle
        // gains isPermissionGranted = true because storage was granted.
        EventBus.getDefault().post(GamePlayFragment.newInstance(args));
        waitFor(() -> top(activity) instanceof GamePlayFragment);
        assertTrue(args.getBoolean("isPermissionGranted"));

        ((GamePlayFragment) top(activity)).pop();
        // A bare string post must open course detail with the string argument id equal to "2".
        EventBus.getDefault().post("Mg==");
        waitFor(() -> top(activity) instanceof CourseDetailFragment);
        assertEquals("2", top(activity).getArguments().getString("id"));
    }

    @Test
    public void backToastsThenASecondBackWithinTwoSecondsLeaves() {
        // The first back press only shows the toast.
        activity.onBackPressed();
        assertEquals("点击两次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again.
        idle(2100);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("点击两次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 1000 ms is inside the window, so this third press finishes the activity.
        idle(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void arWithCameraOpensTheScannerFadingIn() {
        // The camera permission is granted before the tap, so the scanner opens without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.tab_ar);
        assertEquals(CRSActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The scanner must open with the fade-in enter animation.
        assertEquals(R.anim.activity_alpha_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        idle(300);
        // Opening AR hides the tip.
        assertEquals(View.GONE, home.arTip.getVisibility());
    }

    @Test
    public void arWithoutCameraToasts() {
        tap(R.id.tab_ar);
        // RxPermissions holds its request fragment under the tag "RxPermissions"; the denial is
        // delivered to it directly.
        RxPermissions.PermissionsFragment asked = (RxPermissions.PermissionsFragment) activity.getFragmentManager().findFragmentByTag("RxPermissions");
        asked.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        assertEquals("摄像机权限", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes each intent it returns. The first is the permission
        // request, and null after it shows that no scanner was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
