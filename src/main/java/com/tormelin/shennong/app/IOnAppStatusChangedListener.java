package com.tormelin.shennong.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * App-wide activity events from ActivityLifecycle: the app moving to the foreground or background
 * (with the Intent of the activity that caused it), and each activity's creation and end.
 */
public interface IOnAppStatusChangedListener {

    void onForeground(Intent intent);

    void onBackground(Intent intent);

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
