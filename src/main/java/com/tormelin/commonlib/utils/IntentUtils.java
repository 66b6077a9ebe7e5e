/*
 * Opens a url with an ACTION_VIEW intent and reports whether any app took it.
 */
package com.tormelin.commonlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens a url in another app (the browser or the store). */
public final class IntentUtils {
    private IntentUtils() {
    }

    public static boolean openUrl(Activity activity, String url) {
        // Only a missing handler is caught and logged, which gives false; other exceptions reach
        // the caller.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logException(e);
            return false;
        }
    }
}
