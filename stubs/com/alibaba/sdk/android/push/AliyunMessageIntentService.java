// Stand-in for the Aliyun mobile push SDK's AliyunMessageIntentService: the service that hands each
// push it receives to the callbacks its subclass overrides. With no push server here, a push is
// delivered by starting the subclass with an intent (handled on the main thread, then the service
// stops itself):
//   action ACTION_RECEIVE, extra "type":
//     "notification" (default): extras "messageId", "title", "summary", "extraMap" (a JSON object of
//       strings). Shows the notification (tapping it starts the push intent service with
//       ACTION_OPENED, clearing it with ACTION_REMOVED, same extras) and calls onNotification;
//       with boolean extra "inApp" true it shows nothing and calls onNotificationReceivedInApp
//       with int extra "openType" and extras "openActivity", "openUrl" instead.
//     "message": extras "messageId", "title", "content": calls onMessage.
//   action ACTION_OPENED: extras "title", "summary", "extraMap" (passed on as the JSON string, "{}"
//     when absent), int "openType" (1 app, 2 activity, 3 url, 4 no action; default 1): calls
//     onNotificationClickedWithNoAction for 4, else onNotificationOpened.
//   action ACTION_REMOVED: extra "messageId": calls onNotificationRemoved.
// Notifications post to channel "1" (the one the app creates) unless the extra "channelId" names
// another. Nothing is delivered while the push channel is turned off.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AliyunMessageIntentService extends Service {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    private static int lastMessageId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CloudPushService push = PushServiceFactory.getCloudPushService();
        if (intent != null && (push == null || push.pushChannelOn)) {
            handle(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extra = intent.getStringExtra("extraMap");
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("message".equals(intent.getStringExtra("type"))) {
                onMessage(this, new CPushMessage(title, intent.getStringExtra("content")));
            } else if (intent.getBooleanExtra("inApp", false)) {
                onNotificationReceivedInApp(this, title, summary, toMap(extra), intent.getIntExtra("openType", 1),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            } else {
                notify(intent, title, summary);
                onNotification(this, title, summary, toMap(extra));
            }
        } else if (ACTION_OPENED.equals(intent.getAction())) {
            cancel(intent);
            if (intent.getIntExtra("openType", 1) == 4) {
                onNotificationClickedWithNoAction(this, title, summary, extra == null ? "{}" : extra);
            } else {
                onNotificationOpened(this, title, summary, extra == null ? "{}" : extra);
            }
        } else if (ACTION_REMOVED.equals(intent.getAction())) {
            onNotificationRemoved(this, intent.getStringExtra("messageId"));
        }
    }

    private void notify(Intent intent, String title, String summary) {
        if (intent.getStringExtra("messageId") == null) {
            intent.putExtra("messageId", String.valueOf(++lastMessageId));
        }
        String channel = intent.getStringExtra("channelId");
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this, channel == null ? "1" : channel) : new Notification.Builder(this);
        int icon = getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(summary)
                .setAutoCancel(true)
                .setContentIntent(pending(intent, ACTION_OPENED))
                .setDeleteIntent(pending(intent, ACTION_REMOVED));
        getNotificationManager().notify(intent.getStringExtra("messageId").hashCode(), builder.build());
    }

    private void cancel(Intent intent) {
        if (intent.getStringExtra("messageId") != null) {
            getNotificationManager().cancel(intent.getStringExtra("messageId").hashCode());
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PendingIntent pending(Intent received, String action) {
        CloudPushService push = PushServiceFactory.getCloudPushService();
        Intent intent = new Intent(this, push != null && push.pushIntentService != null ? push.pushIntentService : getClass())
                .setAction(action).putExtras(received);
        return PendingIntent.getService(this, (action + received.getStringExtra("messageId")).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json == null ? "{}" : json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                                        int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
