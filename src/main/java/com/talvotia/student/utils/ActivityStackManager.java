package com.talvotia.student.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities that registered themselves, so that all of them can be finished at once.
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
