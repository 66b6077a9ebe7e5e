/*
 * Counts started activities to find foreground/background changes. Keeps a list of live activity
 * class names for reports. Listeners get the first start, the last stop, and each creation and
 * destruction.
 */
package com.tormelin.shennong.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tracks the app's live activities and whether any is started; tells listeners of changes. */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * A copy-on-write list, so a listener can be added while events are being sent.
     */
    private final List<IOnAppStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Same-class activities each add a name; destroying one removes a single entry with that name.
     */
    private final List<String> activities = new ArrayList<>();
    private int startedCount = 0;

    /**
     * The same listener is added only once, so it gets each event once.
     */
    public void addOnAppStatusChangedListener(IOnAppStatusChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Class names of the live activities, oldest first. */
    public synchronized String getActivitys() {
        return activities.toString();
    }

    public boolean isAppForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Locked because getActivitys may read the list from another thread.
        synchronized (this) {
            activities.add(activity.getClass().getName());
        }
        for (IOnAppStatusChangedListener listener : listeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 is an event: the first start, 0→1, calls onForeground; a
        // second activity, 1→2, does not.
        if (startedCount++ == 0) {
            for (IOnAppStatusChangedListener listener : listeners) {
                listener.onForeground(activity.getIntent());
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard stops the count going below 0 when a stop arrives with no matching start, for
        // example for an activity already started before registration.
        if (startedCount > 0 && --startedCount == 0) {
            for (IOnAppStatusChangedListener listener : listeners) {
                listener.onBackground(activity.getIntent());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            activities.remove(activity.getClass().getName());
        }
        for (IOnAppStatusChangedListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
