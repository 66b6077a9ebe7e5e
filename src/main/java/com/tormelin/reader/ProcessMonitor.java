package com.tormelin.reader;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.tormelin.commonlib.utils.CrashReporter;

import java.util.List;

/**
 * On each process start, logs how the app's earlier processes ended (crash, ANR, low memory, ...)
 * since the last start, as the system recorded it (Android 11+). The newest exit already logged is
 * remembered, so each exit is logged once.
 */
public final class ProcessMonitor {
    private static final String PREFS = "process_monitor";
    private static final String KEY_LAST_EXIT = "last_exit_time";

    private ProcessMonitor() {
    }

    public static void start(Application app) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            ActivityManager am = app.getSystemService(ActivityManager.class);
            List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(app.getPackageName(), 0, 10);
            SharedPreferences prefs = app.getSharedPreferences(PREFS, 0);
            long last = prefs.getLong(KEY_LAST_EXIT, 0);
            long newest = last;
            for (ApplicationExitInfo info : exits) {
                if (info.getTimestamp() > last) {
                    CrashReporter.logMessage("process " + info.getProcessName() + " exited, reason "
                            + info.getReason() + " at " + info.getTimestamp() + ": " + info.getDescription());
                    newest = Math.max(newest, info.getTimestamp());
                }
            }
            if (newest != last) {
                prefs.edit().putLong(KEY_LAST_EXIT, newest).apply();
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
