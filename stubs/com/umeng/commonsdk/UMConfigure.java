// Stand-in for Umeng's UMConfigure (analytics set-up): analytics is a remote service, so this keeps
// the app key and channel it is given and the log switch that MobclickAgent follows.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        if (logEnabled) {
            Log.d("UMConfigure", "init " + appKey + " channel " + channel + " device type " + deviceType);
        }
    }
}
