/*
 * Formats server times with the app locale through one shared instance, which init must create
 * before convertToLocal is called. When the is_use_utc_time_zone flag is set, the parsing
 * formatter and the date formatter switch to UTC while dateTimeFormat keeps the device zone. That
 * difference is what makes convertToLocal convert.
 */
package com.tormelin.commonlib.common;

import android.content.Context;

import com.tormelin.commonlib.R;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter {
    private static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static String DATE_PATTERN = "dd/MM/yyyy"; // 可根据实际情况进行配置

    /**
     * Created once by init; later init calls keep the first instance and its locale.
     */
    private static TimeFormatter instance;
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat utcDateTimeFormat;
    private SimpleDateFormat dateFormat;

    private TimeFormatter(Context context) {
        dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN,
                LocaleUtils.getLocale(context.getApplicationContext()));
        utcDateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN,
                LocaleUtils.getLocale(context.getApplicationContext()));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                LocaleUtils.getLocale(context.getApplicationContext()));

        // Without the flag all three formatters keep the default zone; with it, a device whose
        // default zone is already UTC still sees equal zones in convertToLocal.
        if (ResourceExtractor.getBoolean2(R.bool.is_use_utc_time_zone)) {
            utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new TimeFormatter(context);
        }
    }

    public static String convertToLocal(String timeZoreTime) {
        // Returns the input unchanged when both formats use the same time zone. Otherwise it
        // parses the input as UTC and reformats it as a date.
        if (instance.dateTimeFormat.getTimeZone().equals(instance.dateFormat.getTimeZone())) {
            return timeZoreTime;
        } else {
            try {
                Date date = instance.utcDateTimeFormat.parse(timeZoreTime);
                instance.dateTimeFormat.applyPattern(DATE_PATTERN);
                return instance.dateTimeFormat.format(date);
            } catch (Throwable e) {
                LogUtils.printStackTrace(e);
                return timeZoreTime;
            }
        }
    }

    /**
     * 判定给定的utc时间戳是否是未来或者无效的时间
     */
    public static boolean isInFutureOrInvalid(long utcTimeStamp) {
        // Takes seconds: zero or negative counts as invalid. The value is scaled by 1000 to
        // compare with the millisecond clock, so 1 becomes 1000 ms and counts as past.
        if (utcTimeStamp <= 0) {
            return true;
        }
        return (utcTimeStamp * 1000) > System.currentTimeMillis();
    }

}
