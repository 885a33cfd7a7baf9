// Stand-in for the Aliyun mobile push SDK's Xiaomi auxiliary channel: that channel exists only on
// Xiaomi devices, so it is opened only there (it carries nothing here, the push server being absent).
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MiPushRegister {
    public static boolean register(Context context, String appId, String appKey) {
        boolean open = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && appId != null && appKey != null;
        Log.d("MiPushRegister", "xiaomi channel " + (open ? "opened" : "not available on " + Build.MANUFACTURER));
        return open;
    }
}
