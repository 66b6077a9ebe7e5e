package com.tormelin.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Server times ("yyyy-MM-dd HH:mm:ss") given in UTC, shown in the device time zone. */
public final class TimeZoneConverter {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeZoneConverter() {
    }

    /** The UTC time as a Date, or null if it does not parse. */
    public static Date parseUtc(String utc) {
        SimpleDateFormat in = new SimpleDateFormat(PATTERN, Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return in.parse(utc);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The same instant in local time, same pattern; text that does not parse is returned as is. */
    public static String convertFromUtc(String utc) {
        Date d = parseUtc(utc);
        return d == null ? utc : new SimpleDateFormat(PATTERN, Locale.US).format(d);
    }
}
