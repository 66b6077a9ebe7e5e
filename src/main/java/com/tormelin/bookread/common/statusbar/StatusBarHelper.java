package com.tormelin.bookread.common.statusbar;

import android.app.NotificationManager;
import android.content.Context;

import com.tormelin.commonlib.AppContext;

/** The app's notifications in the status bar. */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /** True while one of the app's notifications shows in the status bar. */
    public static boolean isShowing() {
        NotificationManager manager = (NotificationManager) AppContext.application.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.getActiveNotifications().length > 0;
    }
}
