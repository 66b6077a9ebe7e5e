// Stand-in for Tencent Matrix, the APM library (not served here): debug dumps of recorded data to the log.
package com.tencent.matrix.trace.util;

import com.tencent.matrix.util.GsonHelper;
import com.tencent.matrix.util.MatrixLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SdkLog {
    private static final String TAG = "Matrix.SdkLog";

    private SdkLog() {
    }

    public static void logDataWithTag(Object data, String tag) {
        MatrixLog.i(TAG, "%s: %s", tag, GsonHelper.toJson(data));
    }

    public static void logDataWithHourTag(Object data, String tag) {
        String hour = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());
        MatrixLog.i(TAG, "%s_%s: %s", tag, hour, GsonHelper.toJson(data));
    }

    public static void logMessagesWithId(List<?> messages, long id) {
        MatrixLog.i(TAG, "messages of %d: %s", id, GsonHelper.toJson(messages));
    }
}
