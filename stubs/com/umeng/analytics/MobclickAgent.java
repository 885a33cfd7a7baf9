// Stand-in for Umeng's MobclickAgent: analytics is a remote service, so the events it is given are
// kept in memory, in order, readable through getEvents().
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
        if (UMConfigure.isLogEnabled()) {
            Log.d("MobclickAgent", "event " + eventId);
        }
    }

    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
