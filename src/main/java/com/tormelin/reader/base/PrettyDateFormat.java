package com.tormelin.reader.base;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats recent dates with a day word: a date of today or yesterday uses the first pattern with
 * "##" replaced by the system's word for that day ("Today", "Yesterday"), older dates the second
 * pattern. Example: ("## HH:mm", "MM-dd HH:mm") gives "Today 09:30" or "03-01 09:30".
 */
public class PrettyDateFormat {
    private final String recentPattern;
    private final String otherPattern;

    public PrettyDateFormat(String recentPattern, String otherPattern) {
        this.recentPattern = recentPattern;
        this.otherPattern = otherPattern;
    }

    public String format(Date date) {
        long now = System.currentTimeMillis();
        if (daysBefore(date, now) <= 1 && daysBefore(date, now) >= 0) {
            String day = DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.DAY_IN_MILLIS).toString();
            String pattern = recentPattern.replace("##", "'" + day.replace("'", "''") + "'");
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat(otherPattern, Locale.getDefault()).format(date);
    }

    private static int daysBefore(Date date, long now) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        int days = 0;
        while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            if (++days > 1) {
                return days;
            }
        }
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ? days : -1;
    }
}
