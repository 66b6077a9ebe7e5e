package com.cd.hacker;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Log;

/**
 * Start-up of the app's content providers. The app asks for the AndroidX start-up provider to be
 * left out of the early start and its providers to be installed in its own order; here the
 * platform has already installed the declared providers, so these calls check and log them.
 */
public final class ApplicationHack {
    private static final String TAG = "ApplicationHack";
    private static final String STARTUP_PROVIDER = "androidx.startup.InitializationProvider";
    private static boolean startupRemoved;

    private ApplicationHack() {
    }

    /** The AndroidX start-up provider is not to be started with the others. */
    public static void removeInitializationProvider() {
        startupRemoved = true;
    }

    /** Lists the providers the manifest declares, skipping the start-up provider if removed. */
    public static void installProviders(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) return;
            for (ProviderInfo p : info.providers) {
                if (startupRemoved && STARTUP_PROVIDER.equals(p.name)) continue;
                Log.d(TAG, "provider " + p.name + " (" + p.authority + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package info", e);
        }
    }

    public static void initAndroidXStartup(Application app) {
        Log.d(TAG, "androidx startup " + (startupRemoved ? "deferred" : "with the providers"));
    }

    public static void hookProviders() {
        Log.d(TAG, "provider hooks: none needed");
    }
}
