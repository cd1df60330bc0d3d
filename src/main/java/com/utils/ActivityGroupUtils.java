package com.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open back-stack screens (BaseBackActivity and the like add themselves on create and remove
 * themselves on destroy), so they can be closed all at once, e.g. when the home screen restarts.
 */
public class ActivityGroupUtils {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Forgets the tracked screens without finishing them.
     */
    public static synchronized void clear() {
        activities.clear();
    }
}
