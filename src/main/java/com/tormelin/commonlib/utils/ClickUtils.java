package com.tormelin.commonlib.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Repeat guards: each key (a view id, an action id, a url) may pass once per interval. Every guard
 * answers true when the action may run now and then records the time. Also small thread and file
 * helpers the callers reach through here.
 */
public final class ClickUtils {
    /** How long a guarded action keeps the app counted as busy. */
    private static final long BUSY_WINDOW = 1000L;
    /** Cached chapter files older than this are stale. */
    private static final long CACHE_LIFETIME = 7L * 24 * 60 * 60 * 1000;

    private static final Map<Object, Long> lastTimes = new HashMap<>();
    private static long lastPassed = -BUSY_WINDOW;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ClickUtils() {
    }

    private static synchronized boolean pass(Object key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        if (last != null && now - last < interval) {
            return false;
        }
        lastTimes.put(key, now);
        lastPassed = now;
        return true;
    }

    public static boolean canClick(Object key, long interval) {
        return pass(key, interval);
    }

    public static boolean canTrigger(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean checkClickInterval(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean checkInterval(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isClickAllowed(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isClickValid(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isFastClick(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isFastDoubleClick(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isValidClick(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isRepeated(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isRepeatAllowed(int key, long interval) {
        return pass(key, interval);
    }

    public static boolean isIntervalPassed(String key, long interval) {
        return pass(key, interval);
    }

    public static boolean isRequestAllowed(String key, long interval) {
        return pass(key, interval);
    }

    /** True while a guarded action passed within the last second. */
    public static synchronized boolean isBusy() {
        return SystemClock.elapsedRealtime() - lastPassed < BUSY_WINDOW;
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    /** The device time zone's offset from UTC now, in seconds. */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static int getUtcOffset() {
        return getTimeOffset();
    }

    /** A chapter file that is missing or empty cannot be read. */
    public static boolean isInvalidFile(File file) {
        return file == null || !file.isFile() || file.length() == 0;
    }

    public static boolean isInvalidPath(String path) {
        return path == null || isInvalidFile(new File(path));
    }

    public static boolean isExpired(File file) {
        return isInvalidFile(file) || System.currentTimeMillis() - file.lastModified() > CACHE_LIFETIME;
    }

    /** Deletes the files under dir whose names end with suffix. */
    public static void deleteFiles(File dir, String suffix) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                deleteFiles(f, suffix);
            } else if (f.getName().endsWith(suffix)) {
                f.delete();
            }
        }
    }

    public static void deleteFilesBySuffix(File dir, String suffix) {
        deleteFiles(dir, suffix);
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void post(View view, Runnable r) {
        view.post(r);
    }

    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
