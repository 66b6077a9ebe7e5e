/*
 * Schedules, cancels and clears the daily sign-in reminder. scheduleSignNotification always
 * cancels first, then, if the tip is enabled in SignPreferences, sets a wake-up alarm that repeats
 * every 24 hours at the user's chosen time. The alarm broadcasts ACTION_SIGN_NOTIFICATION with
 * EXTRA_FLAG_KEY set to FLAG_ENABLED, and SignNotificationReceiver decides whether to post the
 * notification. Every call goes through ApplicationReader.appContext, so it must already be set.
 */
package com.tormelin.reader.sign;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.ApplicationReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignNotificationHelper {

    /**
     * The scheduling and cancelling intents share this action, the package and request code 0.
     * Extras play no part in PendingIntent matching, so the cancel in cancelSignNotification finds
     * the alarm set by scheduleSignNotification.
     */
    public static final String ACTION_SIGN_NOTIFICATION = "com.jr.cdxs.ereader.home.SignNotificationReceiver";
    /**
     * The receiver posts under this same id, so cancelNotification removes whatever reminder is
     * showing.
     */
    public static final int NOTIFICATION_ID = 6666;

    /**
     * The receiver reads this extra with a default of 0, which equals FLAG_DISABLED, so a
     * broadcast without the extra is dropped.
     */
    public static final String EXTRA_FLAG_KEY = "push_sign_notification_flag";
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;

    public final static int DEFAULT_HOUR = 8;
    public final static int HOURS_PER_DAY = 24;

    /**
     * Builds an intent that matches the scheduled one. FLAG_CANCEL_CURRENT drops any existing
     * PendingIntent, and the new one is passed to AlarmManager.cancel to remove the repeating
     * alarm. It then also clears a reminder that is already shown.
     */
    public static void cancelSignNotification() {
        Intent intent = new Intent(ACTION_SIGN_NOTIFICATION);
        intent.setPackage(ApplicationReader.appContext.getPackageName());
        intent.putExtra(EXTRA_FLAG_KEY, FLAG_DISABLED);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationReader.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) ApplicationReader.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        cancelNotification();
    }

    /**
     * Returns today's date at the stored "HH:mm" time, with seconds and milliseconds set to zero;
     * for example, "21:30" becomes today at 21:30:00.000. An empty or unparsable value falls back
     * to 08:00 today. The result can already be in the past, and AlarmManager fires such a trigger
     * right away.
     */
    private static long getNotifyTimeMillis() {
        String time = SignPreferences.getSignTime();
        if(!TextUtils.isEmpty(time)) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            try {
                Date date = formatter.parse(time);
                c.set(Calendar.HOUR_OF_DAY, date.getHours());
                c.set(Calendar.MINUTE, date.getMinutes());
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c.getTimeInMillis();
            } catch (ParseException e) {
                LogUtils.logException(e);
            }
        }
        return getTimeMillisOfHour(DEFAULT_HOUR);
    }

    /**
     * Gives today at the given hour with minutes, seconds and milliseconds zeroed, so 8 gives
     * today at 08:00:00.000.
     */
    private static long getTimeMillisOfHour(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static void cancelNotification() {
        ((NotificationManager) ApplicationReader.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Cancelling first means that turning the tip off, or calling this twice, never leaves an old
     * alarm running.
     */
    public static void scheduleSignNotification() {
        cancelSignNotification();
        if(!SignPreferences.isSignTipEnabled()) {
            return;
        }

        Intent intent = new Intent(ACTION_SIGN_NOTIFICATION);
        intent.setPackage(ApplicationReader.appContext.getPackageName());
        intent.putExtra(EXTRA_FLAG_KEY, FLAG_ENABLED);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationReader.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) ApplicationReader.appContext.getSystemService(Context.ALARM_SERVICE);

        try {
            // The interval is 24 * 60 * 60 * 1000 = 86,400,000 ms. Any exception from the alarm
            // service is logged and the reminder is then left unscheduled.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getNotifyTimeMillis(), HOURS_PER_DAY *60 * 60 * 1000, pendingIntent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
