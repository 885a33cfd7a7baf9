package com.talvotia.student;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Login.LoginFragment;
import com.talvotia.student.module.Login.SetInfoFragment;
import com.talvotia.student.module.Login.SplashFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.yokeyword.fragmentation.ISupportFragment;

import server.StubServer;

/** The rules the sign-up and log-in jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void rootOrderPutsTheIntroThenAPendingProfileBeforeAnAccount() {
        prefs().edit().putString("token", server.token("13800000003")).putBoolean("setInfo", true).commit();
        assertTrue(top(start()) instanceof SplashFragment);
        logIn();
        assertTrue(top(start()) instanceof SetInfoFragment);
        prefs().edit().remove("token").commit();
        assertTrue(top(start()) instanceof HomeFragment);
    }

    @Test
    public void directLogInOpensHomeWithALiveTokenAndLogInWithADeadOne() {
        prefs().edit().putBoolean("firstEnter", false).putBoolean("shouldDirectLogin", true).putString("token", "dead").commit();
        MainActivity refused = start();
        waitFor(() -> top(refused) instanceof LoginFragment);
        assertFalse(Account.isLogin());
        prefs().edit().putString("token", server.token(PHONE)).commit();
        MainActivity activity = start();
        waitFor(() -> top(activity) instanceof HomeFragment);
        idle(0);
        assertEquals(PHONE, Account.user().cellphone);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ISupportFragment).count());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
