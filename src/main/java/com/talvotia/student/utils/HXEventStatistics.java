/*
 * Reports named user events to Umeng through MobclickAgent using the shared application instance;
 * the two-argument form sends only when isUpdate is true.
 */
package com.talvotia.student.utils;

import com.umeng.analytics.MobclickAgent;
import com.talvotia.student.Application;

public class HXEventStatistics {


    public static void onEvent(String userEvent) {
        onEvent(userEvent, true);
    }

    public static void onEvent(String userEvent, boolean isUpdate) {
        if (isUpdate) {
            MobclickAgent.onEvent(Application.shareInstance, userEvent);
        }
    }

}
