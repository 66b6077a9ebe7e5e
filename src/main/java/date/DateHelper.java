package date;

import java.util.TimeZone;

/** Day numbers for counts kept per day. */
public class DateHelper {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** The number of the local day offsetDays from today, counted from 1970-01-01 (today is about 19500 in 2023). */
    public static long getDayIndex(int offsetDays) {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / DAY_MILLIS + offsetDays;
    }
}
