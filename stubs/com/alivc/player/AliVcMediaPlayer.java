// Stand-in for the Aliyun VOD player SDK's AliVcMediaPlayer set-up: keeps the application context
// the players of this stand-in run in (they play simulated clips, see AliyunVodPlayer).
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {
    private static Context context;

    public static void init(Context context) {
        AliVcMediaPlayer.context = context.getApplicationContext();
        VcPlayerLog.d("AliVcMediaPlayer", "init " + AliVcMediaPlayer.context.getPackageName());
    }
}
