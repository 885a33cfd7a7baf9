// Stand-in for the Aliyun VOD player SDK's VcPlayerLog: the player's log, written to logcat.
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
