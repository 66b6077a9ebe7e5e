package com.tormelin.commonlib;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Notification builders on the app's channel (its id is the package name). */
public final class NotificationBuilders {
    private NotificationBuilders() {
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        return new NotificationCompat.Builder(context, context.getPackageName()).setAutoCancel(true);
    }
}
