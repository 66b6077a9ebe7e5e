// Stand-in for Tencent Matrix, the APM library (not served here): the library's handler threads: one shared background thread and new named ones.
package com.tencent.matrix.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class MatrixHandlerThread {
    private static HandlerThread defaultThread;
    private static Handler defaultHandler;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MatrixHandlerThread() {
    }

    public static synchronized Handler getDefaultHandler() {
        if (defaultHandler == null) {
            defaultThread = new HandlerThread("default_matrix_thread");
            defaultThread.start();
            defaultHandler = new Handler(defaultThread.getLooper());
        }
        return defaultHandler;
    }

    public static Handler getDefaultMainHandler() {
        return MAIN_HANDLER;
    }

    public static HandlerThread getNewHandlerThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread;
    }
}
