/*
 * Robolectric tests of the app's push handling. Each push is delivered by starting
 * PushMessageIntentService with an intent, which the AliyunMessageIntentService stub turns into
 * the matching callback. Results are read from the static Application.sBadgeCount, the
 * notification manager's shadow, the Robolectric log and the top fragment of MainActivity. setUp
 * resets the server and the badge, logs in and starts MainActivity before each test.
 */
package com.talvotia.student.push;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvotia.student.Application;
import com.talvotia.student.HomeFragment;
import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Course.CourseDetailFragment;
import com.talvotia.student.module.User.SettingCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private MainActivity activity;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        server();
        // The badge count is static, so it is zeroed here to keep counts from earlier tests out.
        Application.sBadgeCount = 0;
        logIn();
        activity = start();
        notifications = activity.getSystemService(NotificationManager.class);
    }

    @Test
    public void registersPushAndBindsTheUserUntilLogOut() {
        // The AliyunMessageIntentService stub posts notifications to channel "1" by default, so
        // the app must have created it.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("1").getImportance());
        assertTrue(logged("appdebug", "init cloudchannel success|" + PushServiceFactory.getCloudPushService().getDeviceId()));
        assertTrue(logged("PushManager", "bind account 1 success"));

        // Logs out the way a user would: open the user tab, tap the settings row in its top child
        // fragment, start the activity that tap requested and tap logout there.
        activity.findViewById(R.id.tab_user).performClick();
        top(top(activity).getChildFragmentManager()).getView().findViewById(R.id.rl_me_setting).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(SettingCenterActivity.class, setting).setup().get()
                .findViewById(R.id.tv_setting_logout).performClick();
        idle(0);
        assertTrue(logged("PushManager", "unbind account success"));
        assertFalse(Account.isLogin());
    }

    @Test
    public void notificationsAndMessagesCountOnTheBadgeUntilRemoved() {
        deliver(notification("{}"));
        deliver(new Intent(AliyunMessageIntentService.ACTION_RECEIVE).putExtra("type", "message")
                .putExtra("title", "作业").putExtra("content", "今天的作业已布置"));
        // One shown notification plus one message gives 2.
        assertEquals(2, Application.sBadgeCount);

        deliver(new Intent(AliyunMessageIntentService.ACTION_REMOVED).putExtra("messageId", "m1"));
        // Removing the notification brings the count down to 1.
        assertEquals(1, Application.sBadgeCount);
    }

    @Test
    public void openingALessonNotificationShowsThatLesson() throws Exception {
        deliver(notification("{\"url\":\"xsjStudent://courseDetail?id=2\"}"));
        // The content intent starts the service with ACTION_OPENED. The next line delivers that
        // started intent.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Opening the notification clears the one count it added.
        assertEquals(0, Application.sBadgeCount);
        Fragment detail = top(activity);
        assertTrue(detail instanceof CourseDetailFragment);
        TextView name = detail.getView().findViewById(R.id.lesson_name);
        waitFor(() -> "平移与旋转".equals(name.getText().toString()));
    }

    @Test
    public void onlyAnInAppCourseLinkIsFollowed() {
        // The cases are a course link inside an http url, an in-app link that is not courseDetail,
        // no url, and text that is not JSON. None of them leaves HomeFragment.
        for (String extras : new String[]{"{\"url\":\"http://example/?u=xsjStudent://courseDetail?id=2\"}",
                "{\"url\":\"xsjStudent://game?id=2\"}", "{}", "not json"}) {
            deliver(opened(extras));
            assertTrue(extras, top(activity) instanceof HomeFragment);
        }
    }

    @Test
    public void theBadgeCountsShownNotificationsAndMessagesOnly() {
        deliver(notification("{}"));
        // An in-app notification is not shown and adds nothing. A no-action click (openType 4)
        // takes nothing off, so the count stays at 1.
        deliver(notification("{}").putExtra("inApp", true));
        deliver(opened("{}").putExtra("openType", 4));
        assertEquals(1, Application.sBadgeCount);
        deliver(opened("{}"));
        // A normal open takes the count from 1 to 0.
        assertEquals(0, Application.sBadgeCount);
    }

    /**
     * The messageId is always "m1", and the AliyunMessageIntentService stub uses its hash as the
     * notification id.
     */
    private static Intent notification(String extras) {
        return new Intent(AliyunMessageIntentService.ACTION_RECEIVE).putExtra("messageId", "m1")
                .putExtra("title", "新课程").putExtra("summary", "快来学习").putExtra("extraMap", extras);
    }

    private static Intent opened(String extras) {
        return notification(extras).setAction(AliyunMessageIntentService.ACTION_OPENED);
    }

    private static void deliver(Intent intent) {
        // Creates the service and starts it once with the intent, then runs pending work.
        Robolectric.buildService(PushMessageIntentService.class, intent).create().startCommand(0, 1);
        idle(0);
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by prefix, since a logged message may carry more text after the part
            // checked.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
