/*
 * Drives the personal tab of the main screen from start to finish against the stub server: profile
 * fields and counts, the grade picker, the school chooser, avatar upload, name editing, downloads,
 * settings, phone change and the feedback link. setUp logs in, starts the main activity, switches
 * to the user tab and keeps its fragment in `me`, which the helpers mine and text read from. Each
 * test walks from screen to screen with next(), which builds the activity the previous one last
 * started. Because server answers and image loads arrive asynchronously, tests wait with waitFor
 * and idle, then check the UI, Account.user() and the server's stored record. The static helpers
 * next, slide, click, tap and find are also imported by PersonalRulesTest.
 */
package com.talvotia.student.module.User;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.AboutUsActivity;
import com.talvotia.student.module.Login.LoginFragment;
import com.talvotia.student.module.User.event.UpdateEvent;
import com.talvotia.student.module.User.event.VideoAndGameCountEvent;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    /**
     * Kept so that tests can read back the server-side user record and the SMS codes it issued.
     */
    private StubServer server;
    private MainActivity main;
    private PersonalFragment me;

    @Before
    public void setUp() {
        server = server();
        // the app asks for storage on start: allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // logIn() comes before start(), so the main activity opens logged in; a logged-out app
        // shows LoginFragment on top, as the phone-change test shows.
        logIn();
        main = start();
        click(main, R.id.tab_user);
        // The user tab is nested: the activity's top fragment hosts the tabs in its child fragment
        // manager, so top() is applied twice.
        me = (PersonalFragment) top(top(main).getChildFragmentManager());
    }

    @Test
    public void profileShowsTheUserAndFollowsItsEvents() {
        // The counts come from the server asynchronously, so only the first is awaited; the rest
        // of the profile is expected to be in place by then.
        waitFor(() -> text(R.id.me_game_count).equals("1\n游戏"));
        assertEquals("1\n微课", text(R.id.me_lesson_count));
        assertEquals("小明", text(R.id.tv_me_name));
        assertEquals("东城区实验小学", text(R.id.tv_me_school));
        assertEquals("三年级", text(R.id.tv_me_grade));
        // idle(200) runs inside the wait so that the image loader can hand over the server's
        // avatar, which is 160 pixels wide.
        waitFor(() -> {
            idle(200);
            return shows(mine(R.id.iv_avatar), 160);
        });
        VideoAndGameCountEvent<String, String> event = new VideoAndGameCountEvent<>();
        // The test expects t to land in the game count and z in the lesson count.
        event.t = "4";
        event.z = "7";
        EventBus.getDefault().post(event);
        // These are checked right after post(), so the subscriber is expected to update the views
        // on the posting thread, without waiting.
        assertEquals("4\n游戏", text(R.id.me_game_count));
        assertEquals("7\n微课", text(R.id.me_lesson_count));
        // its view made anew, the tab still follows them
        me.getFragmentManager().beginTransaction().detach(me).commitNow();
        // commitNow makes the re-attach take effect at once, so the new view exists before the
        // event below is posted.
        me.getFragmentManager().beginTransaction().attach(me).commitNow();
        UpdateEvent<String> name = new UpdateEvent<>();
        name.t = "小明明";
        EventBus.getDefault().post(name);
        assertEquals("小明明", text(R.id.tv_me_name));
    }

    @Test
    public void gradePickerSavesTheGrade() throws Exception {
        click(mine(R.id.rl_me_class));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ListView) find(picker, ListView.class, null)).setItemChecked(4, true);
        tap(picker, "确定");
        assertEquals("五年级", text(R.id.tv_me_grade));
        // The label changes at once, but the account copy changes only after the server answers,
        // so this is awaited before the server and preference checks.
        waitFor(() -> Account.user().currentGrade == 5);
        assertEquals(5, server.user(PHONE).getInt("grade"));
        // The grade is also kept in the "config" preferences under "registerGrade"; 0 is only the
        // default returned when that key is missing.
        assertEquals(5, main.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("registerGrade", 0));
    }

    @Test
    public void schoolIsPickedByRegionAndShown() throws Exception {
        // stored as the login screen stores it
        main.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("token", Account.loginToken()).commit();
        click(mine(R.id.rl_me_school));
        Activity choose = next(main);
        View list = choose.findViewById(R.id.recycler_choose);
        View schools = choose.findViewById(R.id.recycler_school);
        // The one list is reused for each region level, and 北京市 is chosen at two successive levels
        // before the district 东城区.
        tap(list, "北京市");
        tap(list, "北京市");
        tap(list, "东城区");
        // Schools load from the server for the chosen district, so the row is awaited before it is
        // tapped.
        waitFor(() -> find(schools, TextView.class, "东城区育才小学") != null);
        tap(schools, "东城区育才小学");
        waitFor(choose::isFinishing);
        // The choice is saved by id on the server; the stub gives this school id 2.
        assertEquals(2, server.user(PHONE).getInt("school_id"));
        assertEquals("东城区育才小学", Account.user().schoolName);
        assertEquals("东城区育才小学", text(R.id.tv_me_school));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A single 200×200 PNG gives the picker exactly one image, and its width of 200 is how
        // shows() later tells the upload from the server's 160-wide avatar.
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(mine(R.id.iv_avatar));
        Activity center = next(main);
        click(center, R.id.row_avatar);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        // The personal centre starts the picker for a result; the picker is built straight from
        // that intent, so its result can be routed back below.
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        Activity boxing = Robolectric.buildActivity(BoxingActivity.class, pick).setup().get();
        ((GridView) find(boxing.getWindow().getDecorView(), GridView.class, null)).performItemClick(null, 0, 0);
        // uCrop's own screen does not run here: answer as it does, with the crop written where asked.
        Intent crop = shadowOf(boxing).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(pictures, "me.png").toPath(), new File(output.getPath()).toPath());
        shadowOf(boxing).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The picker's own result is passed back to the personal centre as the answer to its
        // original pick request, which triggers the upload.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, shadowOf(boxing).getResultIntent());
        // The upload is done once the account's avatar URL points into the stub server's /avatar/
        // path; the same URL must then be stored on the server.
        waitFor(() -> Account.user().avatar.startsWith(server.origin + "/avatar/"));
        assertEquals(Account.user().avatar, server.user(PHONE).getString("avatar"));
        // Picasso hands its results over in batches, 200 ms apart.
        waitFor(() -> {
            idle(200);
            // Both the personal centre's avatar and the tab's avatar must switch to the 200-wide
            // upload.
            return shows(center.findViewById(R.id.avatar), 200) && shows(mine(R.id.iv_avatar), 200);
        });
    }

    /** Shows a picture of this width: the server's (160), the uploaded one (200), not the 96x96 placeholder. */
    private static boolean shows(View view, int width) {
        // Any drawable that is not a bitmap, including a missing one, counts as not shown.
        Drawable image = ((ImageView) view).getDrawable();
        return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == width;
    }

    @Test
    public void nameIsEditedFromThePersonalCentre() throws Exception {
        click(mine(R.id.tv_me_name));
        Activity center = next(main);
        assertEquals("小明", text(center, R.id.name));
        click(center, R.id.row_name);
        Activity edit = next(center);
        // The name is typed with spaces around it, and the checks below expect "小明明", so
        // surrounding spaces are trimmed before saving.
        type(edit, R.id.nickname, " 小明明 ");
        click(edit, R.id.confirm);
        // Confirming saves on the server first; the edit screen closes only after that, so its
        // closing marks the end of the save.
        waitFor(edit::isFinishing);
        assertEquals("小明明", server.user(PHONE).getString("name"));
        assertEquals("小明明", Account.user().name);
        assertEquals("小明明", text(R.id.tv_me_name));
    }

    @Test
    public void downloadsFollowALessonDownloadAndDeleteTheChosen() throws Exception {
        // A lesson is opened from the course tab, and its download is started with media_down
        // before leaving through back.
        click(main, R.id.tab_course);
        waitFor(() -> find(main.getWindow().getDecorView(), TextView.class, "认识对称") != null);
        tap(main.getWindow().getDecorView(), "认识对称");
        waitFor(() -> main.findViewById(R.id.lesson_name) != null && !text(main, R.id.lesson_name).isEmpty());
        click(main, R.id.media_down);
        main.onBackPressed();
        click(main, R.id.tab_user);
        click(mine(R.id.iv_avatar));
        Activity center = next(main);
        click(center, R.id.row_download);
        View list = center.findViewById(R.id.recycler_view);
        // While the stub serves the file, the row shows a whole percentage such as "37%".
        idle(500);
        waitFor(() -> find(list, TextView.class, "认识对称") != null);
        String percent = text(list, R.id.download_percent);
        assertTrue(percent, percent.matches("\\d+%"));
        // After two more seconds of looper time the download is done, and the row shows the file's
        // size through Formatter.formatMediaSize, where 1024×1024 bytes give "1MB".
        idle(2000);
        assertEquals("1MB", text(list, R.id.download_percent));
        // Downloads are saved under test_save in external storage and named after the lesson.
        File file = new File(Environment.getExternalStorageDirectory(), "test_save/认识对称.mp4");
        assertTrue(file.exists());
        // The radio button toggles a row's selection: the first click shows a count of 1, and the
        // second unchecks it and hides the count.
        click(list.findViewById(R.id.radio_button));
        assertEquals("1", text(center, R.id.delete_num));
        click(list.findViewById(R.id.radio_button));
        assertEquals(View.GONE, center.findViewById(R.id.delete_num).getVisibility());
        // delete, then choose_all, selects every row (here the one lesson); delete_all must then
        // remove both the row and the file on disk.
        click(center, R.id.delete);
        click(center, R.id.choose_all);
        assertEquals("1", text(center, R.id.delete_num));
        click(center, R.id.delete_all);
        assertNull(find(list, TextView.class, "认识对称"));
        assertFalse(file.exists());
    }

    @Test
    public void settingsShowThePhoneOpenAboutAndChangeThePassword() throws Exception {
        click(mine(R.id.rl_me_setting));
        Activity settings = next(main);
        // The eleven-digit test phone is shown with its middle four digits masked.
        assertEquals("138****0001", text(settings, R.id.tv_setting_cellphone));
        click(settings, R.id.rl_setting_about);
        assertTrue(next(settings) instanceof AboutUsActivity);
        click(settings, R.id.rl_setting_modify_pwd);
        Activity pwd = next(settings);
        // The slider captcha is answered before the SMS request, which depends on it.
        slide(pwd.findViewById(R.id.captcha_webview));
        type(pwd, R.id.edit_number, PHONE);
        click(pwd, R.id.confirm);
        // The code the app asked for is read from the stub server and typed back, as a user would
        // copy it from the SMS.
        waitFor(() -> server.smsCode(PHONE) != null);
        type(pwd, R.id.edit_confirm, server.smsCode(PHONE));
        click(pwd, R.id.next);
        type(pwd, R.id.edit_password, "654321");
        click(pwd, R.id.submit);
        waitFor(pwd::isFinishing);
        JSONObject[] login = new JSONObject[1];
        // The new password is proven by a direct login through AccountAPI, where an error_code of
        // 0 means success.
        AccountAPI.login(PHONE, "654321").subscribe(answer -> login[0] = answer);
        waitFor(() -> login[0] != null);
        assertEquals(0, login[0].getInt("error_code"));
    }

    @Test
    public void phoneChangeLogsOutAndClosesTheScreens() throws Exception {
        click(mine(R.id.rl_me_setting));
        Activity settings = next(main);
        click(settings, R.id.rl_setting_modify_cellphone);
        Activity verify = next(settings);
        type(verify, R.id.pwd, PASSWORD);
        click(verify, R.id.submit);
        // The password check goes through the server, and the next screen starts only after it
        // passes, so its start is awaited.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity phone = next(verify);
        // The tip quotes the current phone number, masked.
        assertTrue(text(phone, R.id.tv_tip).contains(" 138****0001，"));
        slide(phone.findViewById(R.id.captcha_webview));
        type(phone, R.id.phone, "13900000009");
        click(phone, R.id.send_verify);
        waitFor(() -> server.smsCode("13900000009") != null);
        type(phone, R.id.verify_code, server.smsCode("13900000009"));
        click(phone, R.id.confirm);
        waitFor(phone::isFinishing);
        // Confirming the new phone also closes the settings and verify screens that were left open
        // beneath it.
        assertTrue(settings.isFinishing() && verify.isFinishing());
        // The change logs the user out and creates the new number's record on the server; the main
        // activity then falls back to LoginFragment.
        assertFalse(Account.isLogin());
        assertNotNull(server.user("13900000009"));
        waitFor(() -> top(main) instanceof LoginFragment);
    }

    @Test
    public void feedbackOpensTheSurvey() {
        click(mine(R.id.rl_me_feedback));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The survey opens outside the app through an ACTION_VIEW intent that carries its address
        // as data.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.wjx.top/jq/27918786.aspx", intent.getDataString());
    }

    private View mine(int id) {
        // This reads from the fragment's current view, so after a detach and attach it finds the
        // new view's widgets.
        return me.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) mine(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started last, created and shown. */
    static Activity next(Activity from) throws Exception {
        // Each call takes the next started intent off the queue, so repeated calls step through
        // the screens in the order they were opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must name its component; an implicit intent has no component, and
        // getClassName would then fail with a NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the slider page's answer to the app, as the page does once the slider is dragged. */
    static void slide(View webView) throws Exception {
        // The page object the app registered under "testInterface" is fetched, and its callback is
        // invoked by reflection; setAccessible allows a non-public method.
        Object page = shadowOf((WebView) webView).getJavascriptInterface("testInterface");
        Method method = page.getClass().getDeclaredMethod("getSlideData", String.class, String.class, String.class);
        method.setAccessible(true);
        method.invoke(page, "nc-token", "nc-session", "nc-sig");
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks and lets the main looper run (ButterKnife's click debouncing waits on it). */
    static void click(View view) {
        view.performClick();
        idle(50);
    }

    /** Taps the view showing this text (or its nearest parent that takes taps). */
    static void tap(View root, String text) {
        // The idle lets pending layout and click-listener setup run before the view is searched.
        idle(50);
        // If no view shows the text, find returns null and the loop fails; if no ancestor has a
        // click listener, the climb ends at a parent that is not a View.
        View view = find(root, TextView.class, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static View find(View view, Class<?> type, String text) {
        // Depth-first and pre-order, the first match is returned; a null text matches any view of
        // the type, while a text query casts to TextView, so the type must be a TextView kind.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
