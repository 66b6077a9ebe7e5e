/*
 * Reads the app's version name, returning an empty string when it cannot be found.
 */
package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's version name from the package manager. */
public final class AppVersionUtils {
    private AppVersionUtils() {
    }

    public static String getAppVersion(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a version name also gives "".
            return v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
