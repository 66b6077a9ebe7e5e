package com.cd.hacker.util;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs start-up work so that a failure is reported, not thrown: each guarded block that throws is
 * logged and handed to the registered listener as an "AppError" with its stage and stack.
 */
public final class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    public interface ReportListener {
        void onReport(String key, Map<String, Object> values);
    }

    private static volatile ReportListener listener;

    private ExceptionReporter() {
    }

    public static void register(Application app, ReportListener l) {
        listener = l;
    }

    public static void runGuarded(Runnable r) {
        run(null, r);
    }

    /** Runs the stages in order; a failing stage is reported and the next one still runs. */
    public static void runStages(String name, Runnable... stages) {
        for (int i = 0; i < stages.length; i++) {
            run(name + "#" + i, stages[i]);
        }
    }

    private static void run(String stage, Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            Log.e(TAG, stage == null ? "guarded block failed" : stage + " failed", t);
            ReportListener l = listener;
            if (l != null) {
                Map<String, Object> values = new HashMap<>();
                if (stage != null) values.put("stage", stage);
                values.put("exception", t.getClass().getName());
                values.put("stack", Log.getStackTraceString(t));
                try {
                    l.onReport("AppError", values);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
