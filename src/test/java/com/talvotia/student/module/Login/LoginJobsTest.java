/*
 * Runs MainActivity's account flows against StubServer: the intro, log in, password reset,
 * registration, the profile and school steps, token refresh after a week, log out, and the city
 * file download. What survives a restart lives in the "config" SharedPreferences (firstEnter,
 * setInfo, token, loginTime), so helpers write those keys before start() to land on a given
 * screen. The slider check is met by calling each fragment's testJsInterface.getSlideData
 * directly, and SMS codes are read back from the server. tap finds visible text anywhere in a view
 * tree and clicks its nearest ancestor with a click listener.
 */
package com.talvotia.student.module.Login;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;

import com.talvotia.student.HomeFragment;
import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Course.CourseListFragment;
import com.talvotia.student.module.User.SettingCenterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Predicate;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Not registered on the server: user(NEW_PHONE) is null until registration succeeds.
     */
    private static final String NEW_PHONE = "13900000009";
    /**
     * The account whose server token startAtProfile stores, so profile and school changes are
     * checked on it.
     */
    private static final String OTHER_PHONE = "13800000003";
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void firstRunIntroLeadsToLogInAndIsShownOnce() {
        MainActivity activity = start();
        // The intro pager has three pages; the log-in and register buttons are on the last one.
        ViewPager pager = top(activity).getView().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // idle(0) runs the queued main-looper work so the page change and fragment swap finish
        // before the next step.
        idle(0);
        pager.findViewById(R.id.splash_login).performClick();
        idle(0);
        assertTrue(top(activity) instanceof LoginFragment);
        // A second start() no longer shows the intro, so the flag was saved.
        assertFalse(top(start()) instanceof SplashFragment);
    }

    @Test
    public void logInOpensHomeAndAWrongPasswordStays() {
        MainActivity activity = startAtLogin();
        Fragment login = top(activity);
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, "654321");
        click(login, R.id.login);
        // A wrong password shows the toast and leaves the same LoginFragment on top.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(login, top(activity));
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.login);
        waitFor(() -> top(activity) instanceof HomeFragment);
        assertEquals(PHONE, Account.user().cellphone);
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        MainActivity activity = startAtLogin();
        click(top(activity), R.id.forget);
        idle(0);
        ForgetFragment forget = (ForgetFragment) top(activity);
        type(forget, R.id.edit_number, PHONE);
        // Stands in for the page's slider callback, which must succeed before a code can be
        // requested.
        forget.new testJsInterface().getSlideData("nc-token", "nc-session", "nc-sig");
        click(forget, R.id.confirm);
        // The code exists on the server only after the request reaches it, so this waits for it.
        waitFor(() -> server.smsCode(PHONE) != null);
        type(forget, R.id.edit_confirm, server.smsCode(PHONE));
        click(forget, R.id.next);
        idle(0);
        Fragment next = top(activity);
        type(next, R.id.edit_password, "abcdef");
        click(next, R.id.submit);
        waitFor(() -> top(activity) instanceof LoginFragment);
        Fragment login = top(activity);
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.login);
        // After the reset the old password is refused and only "abcdef" logs in.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edit_password, "abcdef");
        click(login, R.id.login);
        waitFor(() -> top(activity) instanceof HomeFragment);
    }

    @Test
    public void registerStoresTheTokenAndOpensTheProfileStep() {
        MainActivity activity = start();
        ViewPager pager = top(activity).getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        idle(0);
        pager.findViewById(R.id.splash_register).performClick();
        idle(0);
        RegisterFragment register = (RegisterFragment) top(activity);
        type(register, R.id.edit_phone, NEW_PHONE);
        register.new testJsInterface().getSlideData("nc-token", "nc-session", "nc-sig");
        click(register, R.id.send_code);
        waitFor(() -> server.smsCode(NEW_PHONE) != null);
        type(register, R.id.edit_code, server.smsCode(NEW_PHONE));
        type(register, R.id.edit_password, PASSWORD);
        click(register, R.id.register);
        waitFor(() -> top(activity) instanceof SetInfoFragment);
        assertNotNull(server.user(NEW_PHONE));
        // The token is saved before profile entry, so a restart resumes at SetInfoFragment.
        assertFalse(prefs().getString("token", "").isEmpty());
        assertTrue(top(start()) instanceof SetInfoFragment);
    }

    @Test
    public void registerRefusesATakenPhoneAnEmptyFieldAndAShortPassword() {
        MainActivity activity = startAtLogin();
        click(top(activity), R.id.register);
        idle(0);
        RegisterFragment register = (RegisterFragment) top(activity);
        register.new testJsInterface().getSlideData("nc-token", "nc-session", "nc-sig");
        type(register, R.id.edit_phone, PHONE);
        click(register, R.id.send_code);
        // A registered phone gets the toast and no SMS code.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.smsCode(PHONE));
        type(register, R.id.edit_phone, NEW_PHONE);
        click(register, R.id.register);
        // Empty fields are refused at once, with no server call, so no wait is needed.
        assertEquals("手机号、验证码或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_code, "111111");
        type(register, R.id.edit_password, "1234");
        click(register, R.id.register);
        // A four-character password breaks the 6-20 rule and no user is created.
        waitFor(() -> "密码长度应为6-20位".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.user(NEW_PHONE));
    }

    @Test
    public void profileIsSentWithItsUploadedAvatar() throws Exception {
        MainActivity activity = startAtProfile();
        SetInfoFragment info = (SetInfoFragment) top(activity);
        View next = info.getView().findViewById(R.id.next);
        click(info, R.id.image_girl);
        // List index 2 ends up as grade 3 on the server.
        pickGrade(info, 2);
        // Next stays unclickable until a name is typed as well.
        assertFalse(next.isClickable());
        type(info, R.id.edit_name, "小芳");
        assertTrue(next.isClickable());

        click(info, R.id.image_avatar);
        idle(0);
        // The "相册" option in the dialog opens the image picker for a result.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        idle(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BoxingActivity.class.getName(), picker.intent.getComponent().getClassName());
        File image = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40×40 PNG in the cache directory is fed back to the picker as its single result.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<BaseMedia> medias = new ArrayList<>();
        medias.add(new BaseMedia(image.getPath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, medias));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar is uploaded at once, before Next, and stored as a URL under the server's
        // /avatar/.
        assertTrue(server.user(OTHER_PHONE).optString("avatar").startsWith(server.origin + "/avatar/"));

        click(info, R.id.next);
        waitFor(() -> top(activity) instanceof ChooseSchoolFragment);
        JSONObject user = server.user(OTHER_PHONE);
        assertEquals("小芳", user.optString("name"));
        assertEquals("女", user.optString("sex"));
        assertEquals(3, user.optInt("grade"));
        // setInfo turns false, so a restart no longer opens the profile step.
        assertFalse(prefs().getBoolean("setInfo", true));
    }

    @Test
    public void choosingASchoolLogsInAndOpensHome() {
        MainActivity activity = startAtProfile();
        SetInfoFragment info = (SetInfoFragment) top(activity);
        click(info, R.id.image_boy);
        type(info, R.id.edit_name, "小亮");
        pickGrade(info, 3);
        click(info, R.id.next);
        waitFor(() -> top(activity) instanceof ChooseSchoolFragment);
        View school = top(activity).getView();
        View regions = school.findViewById(R.id.recycler_choose);
        // "北京市" is tapped at two levels in a row before its district can be picked.
        tap(regions, "北京市");
        tap(regions, "北京市");
        tap(regions, "西城区");
        assertEquals(View.INVISIBLE, school.findViewById(R.id.choose_container).getVisibility());
        // Picking a district hides the chooser; tapping the city field shows it again at the "区"
        // level.
        click(top(activity), R.id.city);
        assertEquals(View.VISIBLE, school.findViewById(R.id.choose_container).getVisibility());
        assertEquals("区", ((TextView) school.findViewById(R.id.county)).getText().toString());
        tap(regions, "北京市");
        tap(regions, "东城区");
        // Schools load after the district is picked, so the list is waited for.
        waitFor(() -> find(school.findViewById(R.id.recycler_school), "东城区育才小学") != null);
        tap(school.findViewById(R.id.recycler_school), "东城区育才小学");
        waitFor(() -> top(activity) instanceof HomeFragment);
        // Home opens on its course list child fragment.
        assertTrue(top(top(activity).getChildFragmentManager()) instanceof CourseListFragment);
        assertEquals("东城区育才小学", Account.user().schoolName);
        assertEquals(2, server.user(OTHER_PHONE).optInt("school_id"));
    }

    @Test
    public void aWeekOldLogInRefreshesTheTokenThenOpensHome() {
        logIn();
        // Eight days back is beyond a week, so start() refreshes the token before opening home.
        prefs().edit().putLong("loginTime", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        String old = Account.loginToken();
        MainActivity activity = start();
        waitFor(() -> top(activity) instanceof HomeFragment);
        assertNotEquals(old, Account.loginToken());
    }

    @Test
    public void logOutWipesTheDataAndShowsLogIn() {
        logIn();
        MainActivity activity = start();
        Fragment home = top(activity);
        click(home, R.id.tab_user);
        idle(0);
        click(top(home.getChildFragmentManager()), R.id.rl_me_setting);
        // Settings is a separate activity; it is built from the intent MainActivity started, and
        // its logout is clicked there.
        Activity settings = Robolectric.buildActivity(SettingCenterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_setting_logout).performClick();
        idle(0);
        assertFalse(Account.isLogin());
        assertTrue(top(activity) instanceof LoginFragment);
    }

    @Test
    public void theStartDownloadsTheCityFile() throws Exception {
        // Storage permissions are granted before start(), and the city file then appears in the
        // cache directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(start().getCacheDir(), "cityAndroid.json");
        waitFor(file::exists);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("徐汇区"));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static MainActivity startAtLogin() {
        // Clearing firstEnter skips the intro, so start() opens log in.
        prefs().edit().putBoolean("firstEnter", false).commit();
        return start();
    }

    /** A restart on the profile step of an account signed up with OTHER_PHONE. */
    private MainActivity startAtProfile() {
        // setInfo true plus a server-issued token makes start() open the profile step.
        prefs().edit().putBoolean("firstEnter", false).putBoolean("setInfo", true)
                .putString("token", server.token(OTHER_PHONE)).commit();
        return start();
    }

    private static void pickGrade(Fragment fragment, int index) {
        click(fragment, R.id.edit_class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's first ListView holds the grades; checking a row by index stands in for a
        // tap, and "确定" confirms it.
        ListView list = (ListView) find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        list.setItemChecked(index, true);
        tap(dialog.getWindow().getDecorView(), "确定");
    }

    private static View find(View root, String text) {
        // Only shown TextViews whose whole text matches count.
        return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Depth-first, checking the view itself before its children; null if nothing matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text under root (or the row that holds it), as a finger would. */
    private static void tap(View root, String text) {
        // Idles before searching so the latest layout is there, and after clicking so the effects
        // are done.
        idle(0);
        View view = find(root, text);
        // Climbs from the text to the first ancestor with a click listener. The text must sit
        // under one, or the climb leaves the view tree and fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    /**
     * Sets the text directly without key events; text listeners still see the change.
     */
    private static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment fragment, int id) {
        // This class's own click method hides the static import of the same name, so the View
        // overload is called by its qualified name.
        com.talvotia.student.TestSupport.click(fragment.getView().findViewById(id));
    }
}
