/*
 * Stand-in for SpWaitKiller (io.github.knight-zxw:spwaitkiller, not served here): keeps the main
 * thread from blocking on pending SharedPreferences apply() writes when an activity pauses or stops.
 * work() swaps android.app.QueuedWork's finisher list for one that hands none out, so
 * QueuedWork.waitToFinish() has nothing to wait on; the writes still run on QueuedWork's thread.
 */
package com.knightboot.spwaitkiller;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class SpWaitKiller {
    public static Builder builder(Application application) {
        return new Builder();
    }

    public void work() {
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field finishers = queuedWork.getDeclaredField("sFinishers");
            finishers.setAccessible(true);
            finishers.set(null, new LinkedList<Runnable>() {
                @Override
                public Runnable poll() {
                    return null;
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The platform keeps its own waiting when its QueuedWork has another shape.
        }
    }

    public static class Builder {
        public SpWaitKiller build() {
            return new SpWaitKiller();
        }
    }
}
