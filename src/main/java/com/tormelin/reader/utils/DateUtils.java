/*
 * Date helpers around the "yyyy-MM-dd HH:mm:ss" server format: a same-day check, parsing text to
 * epoch milliseconds, and short display text through PrettyDateFormat. formatDateString can first
 * move the text out of UTC, then parses it with the shared DEFAULT_FORMAT, so it inherits that
 * formatter's one-thread rule. Parse failures are logged and give "" or 0 rather than an
 * exception.
 */
package com.tormelin.reader.utils;

import android.text.TextUtils;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.base.PrettyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared formatter. SimpleDateFormat is not synchronized, so use it from one thread at a time.
     */
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat(DATE_PATTERN);

    /**
     * Compares year and day-of-year in the default time zone. The same day in a different year
     * returns false.
     */
    public static boolean isToday(Date date) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date(System.currentTimeMillis()));

        Calendar compareDate = Calendar.getInstance();
        compareDate.setTime(date);

        if (compareDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            int dayOfYear1 = compareDate.get(Calendar.DAY_OF_YEAR);
            int dayOfYear2 = currentDate.get(Calendar.DAY_OF_YEAR);
            return (dayOfYear1 - dayOfYear2 == 0);
        }
        return false;
    }

    /**
     * @param milliseconds 毫秒数
     * @return 格式化好的时间字符串
     */
    public static String formatMillis(long milliseconds) {
        return new PrettyDateFormat("## HH:mm", "MM-dd HH:mm").format(new Date(milliseconds));
    }

    /**
     * @param dateString 时间 yyyy-MM-dd HH:mm:ss
     * @return 格式化 MM-dd HH:mm/## HH:mm
     */
    public static String formatDateString(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return "";
        }
        // When the resource flag is set, the server string is read as UTC and converted before
        // parsing; the converted text must still match DATE_PATTERN, or the parse below fails and
        // "" is returned.
        if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
            dateString = com.tormelin.commonlib.utils.TimeZoneConverter.convertFromUtc(dateString);
        }
        String result = "";
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over into the next year instead of failing.
            date = DEFAULT_FORMAT.parse(dateString);
            if (date != null) {
                result = new PrettyDateFormat("## HH:mm", "MM-dd HH:mm").format(date);
            }
        } catch (ParseException e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * 指定格式
     *
     * @param strTime    时间
     * @param timeFormat 格式
     * @return 毫秒数
     */
    public static long parseTime(String strTime, String timeFormat) {

        SimpleDateFormat simpleDateFormat;
        // 0 is returned both for empty text and for a failed parse, the same value as the epoch
        // start.
        long mill = 0;
        try {
            if (!TextUtils.isEmpty(strTime)) {
                // A formatter is built on each call, so nothing is shared between threads here; a
                // malformed pattern makes the constructor throw IllegalArgumentException, which
                // this catch does not handle.
                simpleDateFormat = new SimpleDateFormat(timeFormat);
                if (simpleDateFormat.parse(strTime) != null) {
                    mill = simpleDateFormat.parse(strTime).getTime();
                }
            }
        } catch (ParseException e) {
            Logger.error(e);
        }

        return mill;
    }

    /**
     * 指定对象格式
     *
     * @param strTime 时间
     * @return 毫秒数
     */
    public static long parseWithFormat(String strTime, SimpleDateFormat simpleDateFormat) {
        // The caller's formatter is used as it is, with its own time zone and leniency.
        long mill = 0;
        try {
            if (!TextUtils.isEmpty(strTime)) {
                if (simpleDateFormat.parse(strTime) != null) {
                    mill = simpleDateFormat.parse(strTime).getTime();
                }
            }
        } catch (ParseException e) {
            Logger.error(e);
        }
        return mill;
    }

}
