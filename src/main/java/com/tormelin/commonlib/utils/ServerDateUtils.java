package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the server ("yyyy-MM-dd HH:mm:ss", local or UTC) formatted for display. Builds on
 * the reader's DateUtils (isToday, parseTime, parseWithFormat, formatDateString).
 */
public class ServerDateUtils extends com.tormelin.reader.utils.DateUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm";

    private static Date parse(String text, boolean utc) {
        if (TextUtils.isEmpty(text)) return null;
        if (utc) return TimeZoneConverter.parseUtc(text);
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date d, String pattern) {
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** The server time as a Date, or null. */
    public static Date parseDate(String text) {
        return parse(text, false);
    }

    public static boolean isToday(long millis) {
        return isToday(new Date(millis));
    }

    public static boolean isToday(String text) {
        Date d = parseDate(text);
        return d != null && isToday(d);
    }

    /** Time of day, "HH:mm". */
    public static String formatTime(Date date) {
        return format(date, "HH:mm");
    }

    /** A server time shown as today's "## HH:mm" or "MM-dd HH:mm". */
    public static String formatTime(String text) {
        return formatDateString(text);
    }

    /** The day of a server time, "yyyy-MM-dd"; text that does not parse is shown as is. */
    public static String formatDate(String text) {
        Date d = parseDate(text);
        return d == null ? (text == null ? "" : text) : format(d, DAY);
    }

    /** The day, or day and time when withTime is set. */
    public static String formatDate(String text, boolean withTime) {
        Date d = parseDate(text);
        return d == null ? (text == null ? "" : text) : format(d, withTime ? DAY_TIME : DAY);
    }

    /** A UTC server time in local time: the day, or day and time when withTime is set. */
    public static String convertUtcDate(String utc, boolean withTime) {
        Date d = parse(utc, true);
        return d == null ? (utc == null ? "" : utc) : format(d, withTime ? DAY_TIME : DAY);
    }

    public static String formatUtcDate(String utc, boolean withTime) {
        return convertUtcDate(utc, withTime);
    }

    /** Epoch milliseconds as the day, or day and time when withTime is set. */
    public static String formatTimestamp(long millis, boolean withTime) {
        return format(new Date(millis), withTime ? DAY_TIME : DAY);
    }

    /** Purchase time: a UTC server time shown as local day and time. */
    public static String formatPayTime(String utc) {
        return convertUtcDate(utc, true);
    }
}
