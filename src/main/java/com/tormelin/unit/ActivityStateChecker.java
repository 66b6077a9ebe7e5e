package com.tormelin.unit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

/**
 * Whether an activity (or the one hosting a view) is gone, and logging of swallowed failures.
 */
public final class ActivityStateChecker {
    private ActivityStateChecker() {
    }

    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True when the view has no activity or its activity is finishing or destroyed. */
    public static boolean isActivityDestroyed(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || isInvalid((Activity) context);
    }

    public static void handleException(Throwable t) {
        Log.w("ActivityStateChecker", t);
    }
}
