/*
 * Drives the homework screens of MainActivity against the stub server. It covers the list, the
 * detail page, the WebView page where homework is done, joining a class, the mistake view and the
 * pages that get the login token. Each test first calls open, which sets activity and list; every
 * other helper reads those two fields, so open must run before them. The code waits on the top
 * fragment or on recycler rows with waitFor rather than sleeping. Traffic with the homework page
 * goes through ask, which sends a bridge message with a unique callbackId and parses the matching
 * reply out of the last evaluated JavaScript.
 */
package com.talvotia.student.module.HomeWork;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.HomeworkCompleteEvent;
import com.talvotia.student.module.Course.CourseFragment;
import com.talvotia.student.utils.Formatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeWorkJobsTest {
    /**
     * Set by open; top(activity) on it tells which fragment is showing.
     */
    private MainActivity activity;
    /**
     * The HomeWorkFragment that open waited for; tests compare top(activity) == list to know a
     * page was closed.
     */
    private HomeWorkFragment list;

    @Before
    public void setUp() {
        // Only the server is set up here, because each test logs in through open with its own
        // phone.
        server();
    }

    @Test
    public void listShowsEachHomeworkWithItsScoreOrButton() {
        open(PHONE);
        // The first homework is already done and the second is still to do; row waits until each
        // is laid out.
        View done = row("对称图形练习"), todo = row("平移与旋转练习");
        // With homework in the list, the class-state view is GONE.
        assertEquals(View.GONE, find(R.id.class_state).getVisibility());
        // A past deadline gets the "[已截止]" suffix.
        assertTrue(text(done, R.id.homework_end_time).endsWith("[已截止]"));
        assertEquals("90 分", text(done, R.id.homework_score));
        assertEquals(View.VISIBLE, todo.findViewById(R.id.homework_do).getVisibility());
        // An unfinished item shows its do button and keeps the score view INVISIBLE, so the row
        // keeps its space.
        assertEquals(View.INVISIBLE, todo.findViewById(R.id.homework_score).getVisibility());
    }

    @Test
    public void detailShowsTimesAndCountAndStartsTheHomeworkPage() {
        open(PHONE);
        HomeWorkDetailFragment detail = detail();
        assertEquals("1/2", text(detail.getView(), R.id.complete_num));
        // Times are epoch seconds, formatted by the same Formatter calls the fragment uses.
        assertEquals(Formatter.formatHomeWorkStartTime(1700100000), text(detail.getView(), R.id.start_time));
        assertEquals(Formatter.formatHomeWorkEndTime(4102444800L), text(detail.getView(), R.id.end_time));
        HomeWorkDoFragment page = startDo(detail);
        // The homework page is opened through the hash route "#/student/homework".
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("index.html#/student/homework"));
    }

    @Test
    public void doingHomeworkAnswersThePageAndRecordsTheScore() throws Exception {
        open(PHONE);
        HomeWorkDoFragment page = startDo(detail());
        ShadowWebView web = shadowOf(page.webView);
        // The loading animation must have its composition before isAnimating can turn true, so the
        // wait comes before onPageStarted.
        waitFor(() -> page.loadingView.getComposition() != null);
        // Robolectric does not load pages, so the page callbacks are fired by hand to show and
        // then hide the loading container.
        web.getWebViewClient().onPageStarted(page.webView, web.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, page.loadingContainer.getVisibility());
        assertTrue(page.loadingView.isAnimating());
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, page.loadingContainer.getVisibility());

        // readyForPrepare replies with a JSON string, parsed here. It carries list ids [21],
        // homework 2, class 1, the deadline in seconds, and an empty lesson_id because this is not
        // a lesson.
        JSONObject prepare = new JSONObject((String) ask(page, "readyForPrepare", "{\"type\":\"fetchHomework\"}"));
        assertEquals("[21]", prepare.getJSONArray("list_ids").toString());
        assertEquals(2, prepare.getInt("homework_id"));
        assertEquals(1, prepare.getInt("class_id"));
        assertEquals(4102444800L, prepare.getLong("deadline"));
        assertEquals("", prepare.getString("lesson_id"));

        // readyForFetch sends the nested url and data to the server and replies with a parsed
        // object, not a string; hence the cast instead of new JSONObject.
        JSONObject fetched = (JSONObject) ask(page, "readyForFetch",
                "{\"data\":{\"url\":\"student/homework/submit\",\"data\":{\"homework_id\":2,\"score\":80}}}");
        assertEquals(0, fetched.getInt("error_code"));
        assertEquals(80, fetched.getJSONObject("data").getInt("score"));

        // readyForBack carries no callbackId, so no reply is awaited. The page closes back to the
        // list, and the row's score changes later, so both checks wait.
        page.webView.send("{\"handlerName\":\"readyForBack\",\"data\":{\"data\":{\"score\":80,\"homework_id\":2}}}");
        waitFor(() -> top(activity) == list);
        waitFor(() -> "80 分".equals(text(row("平移与旋转练习"), R.id.homework_score)));
    }

    @Test
    public void aCompletedHomeworkNotInTheListIsLeftAlone() {
        open(PHONE);
        // Registering this object routes EventBus's SubscriberExceptionEvent, posted when a
        // subscriber throws, to onSubscriberFailure.
        EventBus.getDefault().register(this);
        HomeworkCompleteEvent event = new HomeworkCompleteEvent();
        event.homeworkId = 99;
        event.score = 80;
        EventBus.getDefault().post(event);
        // Zero means the list's handler did not throw on homework 99, which it does not show.
        assertEquals(0, failures);
    }

    /**
     * Counts subscriber exceptions seen after this object registers with EventBus.
     */
    private int failures;

    @Subscribe
    public void onSubscriberFailure(SubscriberExceptionEvent event) {
        failures++;
    }

    @Test
    public void joiningAClassStoresItAndReloadsTheList() {
        // This account has no class, so the list shows the class-state view and the join button.
        open("13800000003");
        assertEquals(View.VISIBLE, find(R.id.class_state).getVisibility());
        click(find(R.id.join_class));
        waitFor(() -> top(activity) instanceof AddClassFragment);
        AddClassFragment add = (AddClassFragment) top(activity);
        add.editCode.setText("999999");
        // An unknown code shows the not-found message; the check runs as the text changes, with no
        // click.
        waitFor(() -> "该班级不存在，请重新输入".equals(add.searchState.getText().toString()));
        add.editCode.setText("100003");
        waitFor(() -> add.userInfo.getVisibility() == View.VISIBLE);
        // Class name and teacher are joined by three spaces.
        assertEquals("四年级(3)班   赵老师", add.userName.getText().toString());
        assertEquals("徐汇区实验小学", add.schoolName.getText().toString());

        // The add fragment has its own join_class button. find would reach the list's button with
        // the same id, so this one is looked up in the add fragment's view.
        click(add.getView().findViewById(R.id.join_class));
        waitFor(() -> top(activity) == list);
        assertEquals("加入班级成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Account.user().classId);
        assertEquals(4, Account.user().grade);
        assertEquals("徐汇区实验小学", Account.user().schoolName);
        // The reload finds the new class without homework: the join button gives way to the picture.
        waitFor(() -> find(R.id.join_class).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, find(R.id.class_state).getVisibility());
    }

    @Test
    public void rankingStudyAndCoursePagesGetTheToken() throws Exception {
        open(PHONE);
        String token = Account.loginToken();
        // The ranking and ability pages open from list buttons; the course page is opened by
        // posting a CourseFragment, as the app opens a screen.
        Runnable[] starts = {() -> click(find(R.id.rank_list)), () -> click(find(R.id.user_ability)),
                () -> EventBus.getDefault().post(CourseFragment.newInstance())};
        String[] pages = {"www/indexRankList.html", "www/indexStudy.html", "www/studentCourse.html"};
        for (int i = 0; i < 3; i++) {
            starts[i].run();
            // Any top fragment other than the list is the page just opened.
            waitFor(() -> top(activity) != list);
            Fragment page = top(activity);
            // These fragments' root view is the WebView itself.
            WebView web = (WebView) page.getView();
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            // Opening the asset throws IOException if the page file is absent from the app's
            // assets.
            activity.getAssets().open(pages[i]).close();
            // After the page finishes, the fragment loads a "javascript:" URL with the token in
            // single quotes.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("'" + token + "'"));
            // Returning to the list is needed before the next iteration, whose wait is for
            // top(activity) != list.
            list.pop();
            waitFor(() -> top(activity) == list);
        }
    }

    @Test
    public void mistakesButtonOpensTheMistakeView() throws Exception {
        open(PHONE);
        click(find(R.id.homework_wrong));
        waitFor(() -> top(activity) instanceof HomeWorkDoFragment);
        HomeWorkDoFragment page = (HomeWorkDoFragment) top(activity);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("#/student/homework/mistake"));
        // The mistake view asks with fetchHomeworkMistake and gets this account's grade 3 and
        // semester 1.
        JSONObject prepare = new JSONObject((String) ask(page, "readyForPrepare", "{\"type\":\"fetchHomeworkMistake\"}"));
        assertEquals(3, prepare.getInt("grade"));
        assertEquals(1, prepare.getInt("semester"));
    }

    /** Logs this account in, starts the app and opens the homework list as the app opens a screen. */
    private void open(String phone) {
        // PHONE goes through logIn. Any other phone logs in through the API and then writes
        // firstEnter false and a loginTime of now, so start() neither shows the intro nor treats
        // the login as an old one.
        if (PHONE.equals(phone)) {
            logIn();
        } else {
            AccountAPI.login(phone, PASSWORD).subscribe();
            waitFor(Account::isLogin);
            RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putBoolean("firstEnter", false).putLong("loginTime", System.currentTimeMillis()).commit();
        }
        activity = start();
        EventBus.getDefault().post(HomeWorkFragment.newInstance());
        waitFor(() -> top(activity) instanceof HomeWorkFragment);
        list = (HomeWorkFragment) top(activity);
        // The list has loaded once its recycler shows at least one row.
        waitFor(() -> list.recyclerView.mRecyclerView.getChildCount() > 0);
    }

    private HomeWorkDetailFragment detail() {
        // Only the unfinished homework has a visible do button; that button opens its detail.
        click(row("平移与旋转练习").findViewById(R.id.homework_do));
        waitFor(() -> top(activity) instanceof HomeWorkDetailFragment);
        return (HomeWorkDetailFragment) top(activity);
    }

    private HomeWorkDoFragment startDo(HomeWorkDetailFragment detail) {
        click(detail.getView().findViewById(R.id.start_do));
        waitFor(() -> top(activity) instanceof HomeWorkDoFragment);
        return (HomeWorkDoFragment) top(activity);
    }

    /**
     * Searches only the list's view, so ids that other fragments share resolve to the list's copy.
     */
    private View find(int id) {
        return list.getView().findViewById(id);
    }

    /** The row of this homework, once the list shows it. */
    private View row(String name) {
        waitFor(() -> shown(name) != null);
        return shown(name);
    }

    private View shown(String name) {
        // Only rows currently laid out are seen. Rows without a homework_name view are skipped,
        // and null means no match yet.
        for (int i = 0; i < list.recyclerView.mRecyclerView.getChildCount(); i++) {
            View row = list.recyclerView.mRecyclerView.getChildAt(i);
            if (row.findViewById(R.id.homework_name) != null && name.equals(text(row, R.id.homework_name))) return row;
        }
        return null;
    }

    private static String text(View parent, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Sends the page's message to the bridge and returns the data of the reply. */
    static Object ask(HomeWorkDoFragment page, String handler, String data) throws Exception {
        // nanoTime makes each callbackId distinct, so the wait below matches this reply and not an
        // earlier one.
        String id = "cb" + System.nanoTime();
        page.webView.send("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"" + id + "\"}");
        // String.valueOf turns a null last script into "null", so the wait keeps polling instead
        // of failing.
        waitFor(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).contains(id));
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        // The reply has the form "…_handleMessageFromJava({…});". The text between the first '('
        // and the last ')' is the message JSON, and its responseData is either a string or an
        // object, depending on the handler.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).get("responseData");
    }
}
