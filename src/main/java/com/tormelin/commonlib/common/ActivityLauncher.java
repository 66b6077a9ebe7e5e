/*
 * Starts an activity for a result through ResultActivity, always with request code 0; the pre- and
 * post-launch hooks do nothing.
 */
package com.tormelin.commonlib.common;

import android.content.Intent;

public final class ActivityLauncher {
    public static void onPreLaunch(ResultActivity resultActivity) {
    }

    public static void onPostLaunch(ResultActivity resultActivity) {
    }

    public static void launchForResult(final ResultActivity resultActivity, Intent intent) {
        int requestCode = 0;
        resultActivity.startActivityForResult(intent, requestCode);

    }
}
