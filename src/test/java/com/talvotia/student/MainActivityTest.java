package com.talvotia.student;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvotia.student.module.Course.CourseListFragment;
import com.talvotia.student.module.Login.LoginFragment;
import com.talvotia.student.module.Login.SplashFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        server();
    }

    @Test
    public void firstRunShowsTheIntro() {
        assertTrue(top(start()) instanceof SplashFragment);
    }

    @Test
    public void noAccountShowsLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("firstEnter", false).commit();
        assertTrue(top(start()) instanceof LoginFragment);
    }

    @Test
    public void accountLoggedInThisWeekShowsHomeWithTheCourseTab() {
        logIn();
        MainActivity activity = start();
        assertTrue(top(activity) instanceof HomeFragment);
        assertTrue(top(top(activity).getChildFragmentManager()) instanceof CourseListFragment);
    }
}
