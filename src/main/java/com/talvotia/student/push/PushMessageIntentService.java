/*
 * Receives push events from the push SDK's intent service and keeps the launcher badge in step
 * with them through the shared static counter Application.sBadgeCount. Each incoming notification
 * or message raises the counter by one and re-applies it with ShortcutBadger. Opening or removing
 * a notification lowers it, and no decrement takes it below zero. Opening a notification also
 * reads a url from its JSON extras; for a course-detail link it posts the
 * CourseDetailFragment.newInstance result for that id on the default EventBus, leaving any display
 * to subscribers.
 */
package com.talvotia.student.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.talvotia.student.Application;
import com.talvotia.student.module.Course.CourseDetailFragment;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  消息接收服务, 推送的消息将在这里接收
 */

public class PushMessageIntentService extends AliyunMessageIntentService {

    private static final String REC_TAG = "PushMessageIntentServic";

    /**
     * 推送通知的回调方法
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // TODO 处理推送通知
        Log.i(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary + extraMap.toString());

        // Pre-increment makes the badge show the new total: with 2 already counted, this
        // notification sets both the counter and the badge to 3.
        ShortcutBadger.applyCount(context, ++Application.sBadgeCount);
    }

    /**
     * 推送消息的回调方法
     * @param context
     * @param cPushMessage
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // TODO 处理推送消息
        Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());

        // A data message counts toward the badge exactly as a notification does.
        ShortcutBadger.applyCount(context, ++Application.sBadgeCount);
    }

    /**
     * 处理通知的打开动作（没有动作和打开应用不回调）
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationOpened ： " +  " : " + title + " : " + summary + " : " + extraMap);

        // The counter is decremented and the badge re-applied only while it is above 0.
        if (Application.sBadgeCount > 0) {
            ShortcutBadger.applyCount(context, --Application.sBadgeCount);
        }

        try {
            // Here extraMap arrives as a JSON string rather than a Map. Malformed text throws
            // JSONException, which is printed and skips navigation, although the badge has already
            // been lowered above.
            JSONObject jsonObject = new JSONObject(extraMap);
            String url = jsonObject.optString("url");
            if (url != null && !url.contains("http") && url.contains("xsjStudent://courseDetail?id=")) {
                String courseId = url.replace("xsjStudent://courseDetail?id=", "");
                // The service itself does no navigation; it only posts this object as an event.
                EventBus.getDefault().post(CourseDetailFragment.newInstance(courseId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
        // Removing a notification lowers the badge counter under the same rule as opening one.
        if (Application.sBadgeCount > 0) {
            ShortcutBadger.applyCount(context, --Application.sBadgeCount);
        }
    }

}
