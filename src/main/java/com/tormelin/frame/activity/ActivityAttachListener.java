/*
 * Activity lifecycle callbacks plus a hook that ActivityContextHelper.resolveContext calls when an
 * activity attaches.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.app.Application;

public interface ActivityAttachListener extends Application.ActivityLifecycleCallbacks {
    void onActivityAttached(Activity activity);
}
