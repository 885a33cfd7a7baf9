// Stand-in for the Aliyun mobile push SDK's Huawei auxiliary channel: that channel exists only on
// Huawei devices, so it is opened only there (it carries nothing here, the push server being absent).
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {
    public static boolean register(Context context) {
        boolean open = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
        Log.d("HuaWeiRegister", "huawei channel " + (open ? "opened" : "not available on " + Build.MANUFACTURER));
        return open;
    }
}
