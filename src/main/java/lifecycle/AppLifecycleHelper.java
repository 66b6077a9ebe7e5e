/*
 * init only remembers the Application. start registers the callbacks on it, removing them first so
 * a repeated start does not count each activity twice. startedCount rises on every activity start
 * and falls on every stop. The foreground and background logs fire when the count leaves zero or
 * returns to it.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tormelin.reader.utils.Logger;

/**
 * Follows the app between foreground and background: counts the started activities of the
 * Application given to init, from start() until release(), and logs each switch.
 */
public final class AppLifecycleHelper {
    private static Application application;
    private static int startedCount;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount++ == 0) Logger.debug("app to foreground: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The check above zero keeps the count from going negative when a stop arrives for an
            // activity that started before start() registered the callbacks.
            if (startedCount > 0 && --startedCount == 0) Logger.debug("app to background: " + activity);
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    };

    private AppLifecycleHelper() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void start() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(CALLBACKS);
            application.registerActivityLifecycleCallbacks(CALLBACKS);
        }
    }

    public static void release(Application app) {
        app.unregisterActivityLifecycleCallbacks(CALLBACKS);
        // Resetting to zero lets a later start count from scratch.
        startedCount = 0;
        application = null;
    }
}
