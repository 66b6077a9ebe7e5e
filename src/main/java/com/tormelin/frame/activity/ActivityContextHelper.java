/*
 * Builds the context an activity runs with. It first tells the application's attach listener, if
 * there is one, about the activity. It then applies the locale through LocaleUtils and, when
 * dynamic is true, wraps that result with DynamicResources.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.content.Context;

import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.resource.dynamic.DynamicResources;

public class ActivityContextHelper {
    public static Context resolveContext(Activity activity, Context context, boolean dynamic) {
        if (context.getApplicationContext() instanceof ActivityCallbacksProvider) {
            ActivityAttachListener listener = ((ActivityCallbacksProvider) context.getApplicationContext()).getActivityCallbacks();
            if (listener != null) {
                listener.onActivityAttached(activity);
            }
        }
        Context resultContext = LocaleUtils.applyLocale(context);
        if (dynamic) {
            Context temp = DynamicResources.wrapContext(resultContext);
            // A null from wrapContext keeps the locale-applied context instead of replacing it.
            if (temp != null) {
                resultContext = temp;
            }
        }
        return resultContext;
    }
}
