package com.tormelin.frame;

import android.app.Activity;

import com.tormelin.commonlib.AppContext;

/** Runs on the main thread for an activity, skipped once the activity is gone. */
public final class UiThreadHelper {
    private UiThreadHelper() {
    }

    public static void runOnUi(Activity activity, Runnable r) {
        AppContext.runOnActivity(activity, r);
    }
}
