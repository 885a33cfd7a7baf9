/*
 * Checks homework rules that need no full flow: Formatter's deadline, start time and score level
 * text; how HomeWorkAPI.getAllHomeWork pages into the DaliyHomeWork Realm table; clearing the
 * class on error 1006; and replies without a list or without data. It also checks what the do
 * page's readyForPrepare returns for each type and the six-character class code check. load turns
 * the paged call into its emitted boolean, and open pushes a fragment through EventBus onto an
 * activity started once per test.
 */
package com.talvotia.student.module.HomeWork;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.HomeWorkAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.DaliyHomeWork;
import com.talvotia.student.utils.Formatter;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeWorkRulesTest {
    /**
     * Started lazily by the first open in a test; later opens reuse it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void homeworkTimesAndScoreLevels() {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the default time zone so the formatted clock times are stable; the finally block
        // restores it for other code.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Zero gives the label with nothing after it.
            assertEquals("截止日期：", Formatter.formatHomeWorkEndTime(0));
            // A past time gets "[已截止]"; 4102444800, which lies in the future, gets none.
            assertEquals("截止日期：11月16日 06:13[已截止]", Formatter.formatHomeWorkEndTime(1700086400));
            assertEquals("截止日期：01月01日 08:00", Formatter.formatHomeWorkEndTime(4102444800L));
            assertEquals("布置时间：", Formatter.formatHomeWorkStartTime(0));
            assertEquals("布置时间：11月15日 06:13", Formatter.formatHomeWorkStartTime(1700000000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // The second argument picks the output. With 1 and 2 a score maps to a level word; a score
        // above 100 drops to the lowest word, and -1 gives "暂无". With 3 it is the score with "分".
        assertEquals("暂无", Formatter.formatScoreLevel(-1, 1));
        assertEquals("优秀", Formatter.formatScoreLevel(90, 2));
        assertEquals("良好", Formatter.formatScoreLevel(89, 2));
        assertEquals("及格", Formatter.formatScoreLevel(60, 1));
        assertEquals("继续努力", Formatter.formatScoreLevel(59, 1));
        assertEquals("继续努力", Formatter.formatScoreLevel(101, 1));
        assertEquals("59 分", Formatter.formatScoreLevel(59, 3));
    }

    @Test
    public void pageOneReplacesTheRowsAndLaterPagesKeepThem() throws Exception {
        logIn();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Seeds row 99, which the server does not have, to see which page replaces the table.
        realm.createOrUpdateObjectFromJson(DaliyHomeWork.class, new JSONObject().put("id", 99));
        realm.commitTransaction();
        // Page 2 adds nothing and keeps the seeded row; page 1 then replaces the table with the
        // server's two rows.
        assertFalse(load(2));
        assertEquals(1, realm.where(DaliyHomeWork.class).findAll().size());
        assertFalse(load(1));
        assertEquals(2, realm.where(DaliyHomeWork.class).findAll().size());
        assertNull(realm.where(DaliyHomeWork.class).equalTo("id", 99).findFirst());
        // The unfinished homework 2 is stored with score -1.
        assertEquals(-1, realm.where(DaliyHomeWork.class).equalTo("id", 2).findFirst().score);
    }

    @Test
    public void error1006ClearsTheClass() {
        AccountAPI.login("13800000003", PASSWORD).subscribe();
        waitFor(Account::isLogin);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Gives the account a class locally so the error reply has something to clear.
        Account.user().classId = 2;
        Account.user().className = "四年级(2)班";
        realm.commitTransaction();
        assertFalse(load(1));
        assertEquals(0, Account.user().classId);
        assertEquals("", Account.user().className);
    }

    @Test
    public void anItemWithoutItsListOrAReplyWithoutDataStillLoads() throws Exception {
        logIn();
        ((JSONObject) field(StubServer.class, StubServer.get(), "db")).getJSONArray("homework").getJSONObject(1).remove("homework_list");
        assertFalse(load(1));
        Realm realm = Realm.getDefaultInstance();
        // A missing list is stored as an empty string rather than failing the load.
        assertEquals("", realm.where(DaliyHomeWork.class).equalTo("id", 2).findFirst().homeworks);
        // A dead token's error reply comes without data: an empty last page.
        realm.beginTransaction();
        realm.where(Account.class).findFirst().setToken("dead");
        realm.commitTransaction();
        assertFalse(load(1));
    }

    @Test
    public void readyForPrepareAnswersEachType() throws Exception {
        logIn();
        // Arguments are the URL, the list ids as a JSON array string, deadline 0 and lesson id 1.
        // With a lesson, homework_id and deadline are answered as empty strings.
        HomeWorkDoFragment lesson = open(HomeWorkDoFragment.newInstance("https://osscdn.example/h#/student/homework", "[11,12]", 0L, 1));
        JSONObject fetch = new JSONObject((String) HomeWorkJobsTest.ask(lesson, "readyForPrepare", "{\"type\":\"fetchHomework\"}"));
        assertEquals("[11,12]", fetch.getJSONArray("list_ids").toString());
        assertEquals(1, fetch.getInt("lesson_id"));
        assertEquals("", fetch.getString("homework_id"));
        assertEquals("", fetch.getString("deadline"));

        HomeWorkDoFragment plain = open(HomeWorkDoFragment.newInstance("https://osscdn.example/h#/student/homework/detail"));
        assertEquals("{\"grade\":3,\"semester\":1}", HomeWorkJobsTest.ask(plain, "readyForPrepare", "{\"type\":\"fetchHomeworkDetail\"}"));
        // Without a homework list the page gets grade and semester only.
        assertEquals("{\"grade\":3,\"semester\":1}", HomeWorkJobsTest.ask(plain, "readyForPrepare", "{\"type\":\"fetchHomework\"}"));
        // An unknown type gets an empty object.
        assertEquals("{}", HomeWorkJobsTest.ask(plain, "readyForPrepare", "{\"type\":\"other\"}"));
    }

    @Test
    public void classCodeMustHaveSixCharacters() {
        logIn();
        AddClassFragment add = open(AddClassFragment.newInstance());
        // Five and seven characters are rejected: no search starts, the toast shows, and the
        // fragment stays on top.
        for (String code : new String[]{"10000", "1000011"}) {
            add.editCode.setText(code);
            assertEquals(View.GONE, add.searchState.getVisibility());
            click(add.getView().findViewById(R.id.join_class));
            assertEquals("编号不正确", ShadowToast.getTextOfLatestToast());
            assertSame(add, top(activity));
        }
        // Surrounding spaces are not counted, so " 100002 " passes and the search starts.
        add.editCode.setText(" 100002 ");
        assertEquals(View.VISIBLE, add.searchState.getVisibility());
        waitFor(() -> add.userInfo.getVisibility() == View.VISIBLE);
    }

    private static boolean load(int page) {
        Boolean[] next = new Boolean[1];
        // Only onNext is given, so the wait ends only when a value arrives.
        HomeWorkAPI.getAllHomeWork(page).subscribe(value -> next[0] = value);
        waitFor(() -> next[0] != null);
        return next[0];
    }

    private <T> T open(T fragment) {
        if (activity == null) activity = start();
        EventBus.getDefault().post(fragment);
        // Waits for this exact instance to be on top, not just any fragment of its type.
        waitFor(() -> top(activity) == fragment);
        return fragment;
    }
}
