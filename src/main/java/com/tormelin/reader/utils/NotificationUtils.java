/*
 * Both methods read the process-wide AppContext.context, and neither does anything when it is
 * null: the check returns false and the settings call returns without opening a page.
 * openNotificationSettings only forwards to openNotificationSetting.
 */
package com.tormelin.reader.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.tormelin.commonlib.AppContext;

/** Whether the app may post notifications, and the system page where the user turns them on. */
public class NotificationUtils {

    public static boolean isNotificationEnabled() {
        Context context = AppContext.context;
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSetting() {
        Context context = AppContext.context;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNotificationSettings() {
        openNotificationSetting();
    }
}
