/*
 * Clamps the requested count at zero, copies it onto the notification when one is given, and
 * broadcasts it with the app's package name and, when the package has a launch activity, that
 * activity's class name. setBadge only forwards to setBadgeCount.
 */
package com.tormelin.reader.utils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The number on the app's launcher icon: sent with the launchers' badge broadcast, and set on the
 * notification that carries it (if any). 0 clears it.
 */
public class BadgeUtils {
    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(int count, Context context, Notification notification) {
        if (context == null) {
            return;
        }
        // Negative counts become 0, so a count of -3 clears the badge just as 0 does.
        int badge = Math.max(0, count);
        if (notification != null) {
            notification.number = badge;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badge);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // Without a launch intent the class name extra is left out, and only the package name
        // identifies the app.
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        }
        context.sendBroadcast(intent);
    }

    public static void setBadge(int count, Context context, Notification notification) {
        setBadgeCount(count, context, notification);
    }
}
