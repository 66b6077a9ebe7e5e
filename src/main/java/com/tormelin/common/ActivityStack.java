package com.tormelin.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's live activities in start order, pushed on create and removed on destroy. */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The newest live activity of this class, or null. */
    public synchronized Activity findActivity(Class<? extends Activity> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The newest activity, or null when none is alive. */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }
}
