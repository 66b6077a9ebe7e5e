// Stand-in for Tencent Matrix, the APM library (not served here): the main looper monitor: a Printer on the main looper tells the registered
// listeners when each message dispatch begins and ends.
package com.tencent.matrix.trace.core;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.tencent.matrix.trace.listeners.ILooperListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LooperMonitor {
    private static final CopyOnWriteArrayList<ILooperListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean installed;
    private static long begin;

    private LooperMonitor() {
    }

    public static synchronized void register(ILooperListener listener) {
        LISTENERS.add(listener);
        if (!installed) {
            installed = true;
            // This replaces any printer the main looper already had and never passes lines on to
            // it, unlike Matrix, whose looper printer wraps the earlier printer and forwards each
            // line.
            Looper.getMainLooper().setMessageLogging(new Printer() {
                @Override
                public void println(String x) {
                    boolean isBegin = x.startsWith(">");
                    long now = SystemClock.uptimeMillis();
                    if (isBegin) {
                        begin = now;
                    }
                    for (ILooperListener l : LISTENERS) {
                        if (!l.isValid()) {
                            continue;
                        }
                        if (isBegin) {
                            l.onDispatchBegin(x, now);
                        } else {
                            l.onDispatchEnd(x, begin, now);
                        }
                    }
                }
            });
        }
    }

    public static void unregister(ILooperListener listener) {
        LISTENERS.remove(listener);
    }
}
