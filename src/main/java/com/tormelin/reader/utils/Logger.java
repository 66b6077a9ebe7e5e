/*
 * Static logging helpers that filter by a bitmask level and tag each line with the calling class,
 * method and line number taken from the stack. setLevel stores the mask, and each level method
 * checks its own bit before calling logWithCaller. logWithCaller uses callerInfo to find the first
 * frame outside Logger and formats the message. logAll, logStackTrace and logThrowable only
 * require the level to be non-zero. reportError limits analytics reports to one per minute using
 * lastErrorTime. level starts at 0, so nothing is logged until setLevel is called.
 */
package com.tormelin.reader.utils;

import android.util.Log;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.lib.util.LogUtil;

import java.lang.reflect.Array;

public class Logger {

    /**
     * Bits are verbose 1, debug 2, info 4, warn 8 and error 16, so 0x1F covers all five.
     */
    public static final int FLAG_ALL = 0x1F; // 全开
    public static final int FLAG_DEBUG = 0x02;
    public static final int FLAG_ERROR = 0x10;
    public static final int FLAG_INFO = 0x04;
    public static final int FLAG_NONE = 0x00; //全关
    public static final int FLAG_VERBOSE = 0x01;
    public static final int FLAG_WARN = 0x08;

    /**
     * Defaults to FLAG_NONE (0) until setLevel runs.
     */
    private static int level;
    /**
     * callerInfo skips frames from this class, such as the no-argument wrappers and logAll.
     */
    private static String loggerClassName = Logger.class.getName();
    /**
     * Zero means unset; logElapsed then starts the timer itself.
     */
    private static long startTime;
    /**
     * Starts at 0, so the first reportError call is never throttled.
     */
    private static long lastErrorTime; // 记录上一次错误数据

    private Logger() {
    }

    public static void debug() {
        debug(null);
    }

    public static void debug(Object message) {
        if ((level & FLAG_DEBUG) != 0) {
            logWithCaller(Log.DEBUG, message);
        }
    }

    public static void error() {
        error(null);
    }

    public static void error(Object message) {
        if ((level & FLAG_ERROR) != 0) {
            logWithCaller(Log.ERROR, message);
        }
    }

    /**
     * Scanning starts at index 3, past callerInfo, logWithCaller and the level method. For
     * example, "com.x.Foo$1" gives "Foo". If no outside frame is found, all three entries are null
     * and the tag reads "[null]".
     */
    private static String[] callerInfo() {
        StackTraceElement[] traces = new Throwable().getStackTrace();
        for (int i = 3; i < traces.length; i++) {
            String traceClassName = traces[i].getClassName();

            if (!loggerClassName.equals(traceClassName)) {
                String[] res = new String[3];

                traceClassName = traceClassName.substring(traceClassName.lastIndexOf('.') + 1);
                // A '$' at position 0 is kept, so only real inner-class suffixes are cut.
                if (traceClassName.indexOf('$') > 0) {
                    res[0] = traceClassName.substring(0, traceClassName.indexOf('$'));
                } else {
                    res[0] = traceClassName;
                }
                res[1] = traces[i].getMethodName();
                res[2] = String.valueOf(traces[i].getLineNumber());

                return res;
            }
        }

        return new String[3];
    }

    public static void info() {
        info(null);
    }

    public static void info(Object message) {
        if ((level & FLAG_INFO) != 0) {
            logWithCaller(Log.INFO, message);
        }
    }

    /**
     * 打印调用的方法名称、行数以及Log信息
     *
     * @param priority 日志级别
     * @param message  信息数据
     */
    private static void logWithCaller(int priority, Object message) {
        String[] caller = callerInfo();
        String tag = "[" + caller[0] + "]";
        // Text starts as "line[method]" and the message follows with no separator.
        String msg = caller[2] + "[" + caller[1] + "]";

        if (message == null || message instanceof Throwable) {
            if (message != null) {
                // A null message logs only the caller prefix; a Throwable adds its full stack
                // trace.
                msg += "\n" + Log.getStackTraceString((Throwable) message);
            }
        } else if (message.getClass().isArray()) { // 如果是数组类型,只把第一个元素写入到信息内容中
            int length = Array.getLength(message);
            String arrayStr = message.getClass().getSimpleName();
            // For example, a String[] of length 3 becomes "String[3]", and ": " plus the first
            // element follows when that element is not null.
            arrayStr = arrayStr.substring(0, arrayStr.length() - 1) + length + "]";

            msg += arrayStr;
            if (length > 0) {
                Object element = Array.get(message, 0);
                if (element != null) {
                    msg += ": " + element.toString();
                }
            }
        } else {
            msg += message;
        }

        printLog(priority, tag, msg, null);
    }

    /**
     * Joins arguments with ", ", so logAll("a", 1) logs "a, 1". It logs at INFO even when the info
     * bit is off, as long as level is non-zero.
     */
    public static void logAll(Object... message) {
        if (level == FLAG_NONE) {
            return;
        }

        StringBuilder log = new StringBuilder();

        for (int i = 0; i < message.length; i++) {
            if (i != 0) {
                log.append(", ");
            }
            log.append(message[i]);
        }

        logWithCaller(Log.INFO, log.toString());
    }

    public static void logStackTrace() {
        if (level == FLAG_NONE) {
            return;
        }

        StackTraceElement[] traces = new Throwable().getStackTrace();
        StringBuilder message = new StringBuilder();

        // Logs at most 99 frames from index 1 on, each as "i@method", a tab and the line. Frame 1
        // is logged at INFO and the rest at VERBOSE, tagged by simple class name.
        int len = Math.min(100, traces.length);
        for (int i = 1; i < len; i++) {
            message.setLength(0);
            message.append(i).append("@").append(traces[i].getMethodName()).append('\t').append(traces[i].getLineNumber());
            String className = traces[i].getClassName();
            Log.println((1 == i ? Log.INFO : Log.VERBOSE),
                    className.substring(className.lastIndexOf('.') + 1), message.toString());
        }
    }

    public static void logThrowable(Throwable err) {
        if (level == FLAG_NONE) {
            return;
        }

        LogUtil.printThrowable(err);
    }

    /**
     * The first call with no timer set logs 0; later calls log the milliseconds since startTime at
     * debug level.
     */
    public static void logElapsed() {
        long now = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        debug(now - startTime);
    }

    public static void startTimer(long time) {
        startTime = time;
        // Logs just the caller prefix as a marker for the start point.
        debug();
    }

    public static void reportError(Throwable throwable, String stackInfo, int errorCnt) {
        final long now = System.currentTimeMillis();
        // Reports within 60000 ms of the last one are dropped.
        if (now - lastErrorTime <= 60 * 1000) {
            return;
        }

        try {
            AnalyticsReporter.reportBizEvent("TraceError", throwable.getMessage(), stackInfo, String.valueOf(errorCnt), "", null);
        }catch (Throwable th) {
        }

        // The timestamp is updated even when reporting throws, so a failing reporter is still
        // throttled.
        lastErrorTime = now;
    }

    private static void printLog(int priority, String tag, String msg, Throwable tr) {
        Log.println(priority, tag, msg);
    }

    public static void setLevel(int newLevel) {
        // Bits above FLAG_ALL are dropped; for example, 0x3F becomes 0x1F.
        level = newLevel & FLAG_ALL;
    }

    public static void verbose() {
        verbose(null);
    }

    public static void verbose(Object message) {
        if ((level & FLAG_VERBOSE) != 0) {
            logWithCaller(Log.VERBOSE, message);
        }
    }

    public static void warn() {
        warn(null);
    }

    public static void warn(Object message) {
        if ((level & FLAG_WARN) != 0) {
            logWithCaller(Log.WARN, message);
        }
    }
}
