/*
 * Robolectric tests for the rules behind start-up, sign-up and log-in. They cover which fragment
 * MainActivity puts at the root for given values in the "config" preferences, whether a stored
 * token is accepted, and how the bottom of the fragment stack is found. They also cover where the
 * city list is read from, which phone numbers pass validation, and how an error answer from the
 * StubServer reaches the user. Each test writes its preferences before starting the activity,
 * because the activity reads them while it is set up. Answers that arrive on other threads are
 * awaited with waitFor and idle from TestSupport.
 */
package com.talvotia.student;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Login.ChooseSchoolFragment;
import com.talvotia.student.module.Login.LoginFragment;
import com.talvotia.student.module.Login.SetInfoFragment;
import com.talvotia.student.module.Login.SplashFragment;
import com.talvotia.student.utils.CityUtil;
import com.talvotia.student.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.StubServer;

/** The rules the sign-up and log-in jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * Reset before each test; used to mint valid tokens for phone numbers and to read back any SMS
     * code it recorded.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Must run before any activity starts: it clears the static EventBus, Picasso, Glide and
        // debounce state and reseeds the StubServer.
        server = server();
    }

    @Test
    public void rootOrderPutsTheIntroThenAPendingProfileBeforeAnAccount() {
        // firstEnter is left unset here, and the intro still comes first despite a valid token and
        // a pending profile.
        prefs().edit().putString("token", server.token("13800000003")).putBoolean("setInfo", true).commit();
        assertTrue(top(start()) instanceof SplashFragment);
        // logIn() sets firstEnter to false and loginTime to now, so the next start skips the intro
        // and the pending setInfo flag puts the profile screen ahead of home.
        logIn();
        assertTrue(top(start()) instanceof SetInfoFragment);
        // With the token removed and the account from logIn() still logged in, the profile step
        // drops out and home opens.
        prefs().edit().remove("token").commit();
        assertTrue(top(start()) instanceof HomeFragment);
    }

    @Test
    public void directLogInOpensHomeWithALiveTokenAndLogInWithADeadOne() {
        // A token the StubServer never issued: the start-up check is refused, the log-in screen
        // shows and no account is logged in.
        prefs().edit().putBoolean("firstEnter", false).putBoolean("shouldDirectLogin", true).putString("token", "dead").commit();
        ActivityController<MainActivity> refused = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> top(refused.get()) instanceof LoginFragment);
        assertFalse(Account.isLogin());
        refused.destroy();
        // A token minted by the StubServer for PHONE is accepted and logs that user in.
        prefs().edit().putString("token", server.token(PHONE)).commit();
        MainActivity activity = start();
        waitFor(() -> top(activity) instanceof HomeFragment);
        // Gives queued main-looper work time to run, so a second opening of home would have had
        // time to log another push binding.
        idle(100);
        assertEquals(PHONE, Account.user().cellphone);
        // Home opened once: the Account observer finds no log-in screen to replace.
        assertEquals(1, ShadowLog.getLogsForTag("PushManager").stream().filter(l -> l.msg.startsWith("bind account")).count());
    }

    @Test
    public void theBottomFragmentIsTheStacksRoot() {
        // A token of "t" with setInfo true puts SetInfoFragment on top, which the cast below
        // relies on.
        prefs().edit().putBoolean("firstEnter", false).putBoolean("setInfo", true).putString("token", "t").commit();
        MainActivity activity = start();
        SetInfoFragment info = (SetInfoFragment) top(activity);
        // Pushing another fragment over the profile screen checks that index 0 still gives the
        // first fragment, not the one now on top.
        info.start(ChooseSchoolFragment.newInstance());
        idle(0);
        assertSame(info, MainActivity.getBottomFragment(activity.getSupportFragmentManager(), 0));
        assertNull(MainActivity.getBottomFragment(activity.getSupportFragmentManager(), 1));
    }

    @Test
    public void cityListComesFromTheDownloadedFileBeforeTheAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no downloaded file, the bundled asset is read; the check takes the second province,
        // then its first city's first county.
        assertEquals("徐汇区", CityUtil.getAllCities(context).get(1).cities.get(0).counties.get(0).name);
        // A cityAndroid.json in the cache directory takes precedence. In this JSON the counties
        // sit under a second "cities" key, yet they are read into the counties list with their
        // numeric code.
        Files.write(new File(context.getCacheDir(), "cityAndroid.json").toPath(),
                "[{\"name\":\"广东省\",\"cities\":[{\"name\":\"广州市\",\"cities\":[{\"code\":440106,\"name\":\"天河区\"}]}]}]"
                        .getBytes(StandardCharsets.UTF_8));
        List<CityUtil.Province> provinces = CityUtil.getAllCities(context);
        // One province means the asset's list is not merged in: the file replaces it.
        assertEquals(1, provinces.size());
        assertEquals(440106, provinces.get(0).cities.get(0).counties.get(0).code);
    }

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        // Both ends of the accepted second-digit range, 3 and 9.
        assertTrue(CommonUtils.isMobileNO("13800000001"));
        assertTrue(CommonUtils.isMobileNO("19912345678"));
        // Rejected in turn: second digit 2, ten digits, twelve digits, first digit 2, a trailing
        // letter, empty, and null; each number doubles as the failure message.
        for (String number : new String[]{"12800000001", "1380000000", "138000000012", "23800000001", "1380000000a", "", null}) {
            assertFalse(number, CommonUtils.isMobileNO(number));
        }
    }

    @Test
    public void aServerErrorReachesTheUserAsItsMessage() {
        // The intro is done but there is no account, so the log-in screen opens first.
        prefs().edit().putBoolean("firstEnter", false).commit();
        MainActivity activity = start();
        // Opens the forget-password screen from the log-in screen; idle(0) runs the fragment
        // transaction so that top() returns the new screen.
        top(activity).getView().findViewById(R.id.forget).performClick();
        idle(0);
        View forget = top(activity).getView();
        ((TextView) forget.findViewById(R.id.edit_number)).setText(PHONE);
        // Confirming before the slide check is done gets an error from the StubServer, and its
        // text is what the toast must show.
        forget.findViewById(R.id.confirm).performClick();
        waitFor(() -> "请先完成滑动验证".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button is usable again, and no SMS code was issued for the number.
        assertTrue(forget.findViewById(R.id.confirm).isEnabled());
        assertNull(server.smsCode(PHONE));
    }

    /**
     * The same "config" file the app reads; the tests write with commit(), which is synchronous,
     * so values are stored before the activity starts.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
