/*
 * Robolectric tests for which screen MainActivity shows first, chosen from the "config"
 * preferences and the logged-in account. One test also checks a token refresh whose answer arrives
 * only after the activity has been destroyed. setUp resets the StubServer and the static library
 * state before every test, so each test begins as a first run with no account.
 */
package com.talvotia.student;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.module.Course.CourseListFragment;
import com.talvotia.student.module.Login.LoginFragment;
import com.talvotia.student.module.Login.SetInfoFragment;
import com.talvotia.student.module.Login.SplashFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        server();
    }

    @Test
    public void firstRunShowsTheIntro() {
        // Empty preferences count as a first run.
        assertTrue(top(start()) instanceof SplashFragment);
    }

    @Test
    public void noAccountShowsLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("firstEnter", false).commit();
        // Intro done but no token or account: the log-in screen.
        assertTrue(top(start()) instanceof LoginFragment);
    }

    @Test
    public void accountLoggedInThisWeekShowsHomeWithTheCourseTab() {
        // logIn() stores loginTime as now, which is the "this week" of the test name; home opens
        // with the course list as its visible tab.
        logIn();
        MainActivity activity = start();
        assertTrue(top(activity) instanceof HomeFragment);
        // top() on the home fragment's child manager finds the tab that is currently shown.
        assertTrue(top(top(activity).getChildFragmentManager()) instanceof CourseListFragment);
    }

    @Test
    public void logInOnALoneSetInfoScreenShowsHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("firstEnter", false).putBoolean("setInfo", true).putString("token", "t").commit();
        MainActivity activity = start();
        assertTrue(top(activity) instanceof SetInfoFragment);
        // Logging in while the profile screen is alone on the stack replaces it with home; waitFor
        // runs the main looper until the switch lands.
        logIn();
        waitFor(() -> top(activity) instanceof HomeFragment);
    }

    @Test
    public void aTokenRefreshAnsweringAfterDestroyDoesNotCrash() {
        logIn();
        // A loginTime of 0 makes the stored log-in old, so starting the activity sends a token
        // refresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putLong("loginTime", 0).commit();
        Throwable[] crash = new Throwable[1];
        // Catches anything thrown uncaught on this thread by the late answer; it is set back to
        // null in finally so later tests are unaffected.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The server stand-in answers only once it is let go, after the activity is gone.
            synchronized (StubServer.get()) {
                Robolectric.buildActivity(MainActivity.class).setup().destroy();
            }
            // It answers in order: once this later call is answered, so is the refresh.
            Object[] later = new Object[1];
            AccountAPI.checkPhoneIsValid(PHONE).subscribe(json -> later[0] = json);
            waitFor(() -> later[0] != null);
            // Gives the refresh's callback time to run on the main looper before the check.
            idle(100);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // Any exception from the callback that ran after destroy fails the test.
        assertNull(crash[0]);
    }
}
