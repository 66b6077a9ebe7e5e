/*
 * Stores the sign-in reminder settings in the shared Preferences: the enabled switch, the "HH:mm"
 * reminder time (default 12:00), and a last-tip timestamp for each user. When Preferences.ready is
 * false, getters return their defaults and setters do nothing.
 */
package com.tormelin.reader.sign;

import com.tormelin.commonlib.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignPreferences {

    private static final String KEY_LAST_SIGN_TIP_TIME = "lastSignTipTime";

    /**
     * The key is the base name joined to the user id, so user 42 reads "lastSignTipTime42". A user
     * who never got a tip reads 0.
     */
    public static long getLastSignTipTime(long userId) {
        return Preferences.ready ? Preferences.getPrefs().getLong(KEY_LAST_SIGN_TIP_TIME + userId, 0) : 0;
    }

    public static boolean isSignTipEnabled() {
        return Preferences.ready ? Preferences.getPrefs().getBoolean("sign_tip", true) : true;
    }

    public static String getSignTime() {
        return Preferences.ready ? Preferences.getPrefs().getString("signtime", "12:00") : "12:00";
    }

    /**
     * Compares local calendar dates as formatted strings, not elapsed time, so a tip at 23:59
     * allows another at 00:01. With no record the time is 0, a 1970 date, so the result is true.
     */
    public static boolean isNewDaySinceLastTip(long userId) {
        Date today = new Date(System.currentTimeMillis());
        Date lastShow = new Date(getLastSignTipTime(userId));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return !dateFormat.format(today).equals(dateFormat.format(lastShow));
    }

    public static void setLastSignTipTime(long userId, long time) {
        if(Preferences.ready) Preferences.getPrefs().putLong(KEY_LAST_SIGN_TIP_TIME + userId, time);
    }

    public static void setSignTipEnabled(boolean enabled) {
        if(Preferences.ready) Preferences.getPrefs().putBoolean("sign_tip", enabled);
    }

    public static void setSignTime(String time) {
        if(Preferences.ready) Preferences.getPrefs().putString("signtime", time);
    }
}
