package com.tormelin.commonlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The application context and the main-thread handler, with the app-wide flags the screens share.
 * Set once by the Application (init / initLibrary); the activities may set it again.
 */
public final class AppContext {
    public static Context context;
    public static Application application;
    public static Context appContext;
    public static Context applicationContext;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;

    /** True for a debuggable build. */
    public static boolean DEBUG;
    public static boolean debug;
    public static boolean isDebug;
    public static boolean debugMode;
    public static boolean isTestEnv;
    /** The app runs without its disk caches. */
    public static boolean cacheDisabled;
    /** Set while no activity of the app is started. */
    public static boolean inBackground;
    /** The user data must be loaded again. */
    public static boolean needReload;
    /** The user may recharge (from the user info). */
    public static boolean rechargeEnabled = true;
    /** The install has no user data yet. */
    public static boolean isBlank;
    /** The distribution channel (manifest meta-data CHANNEL). */
    public static String channel = "";
    public static String version = "";
    /** The reader's default text size, in sp. */
    public static int defaultTextSize = 18;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
        setContext(app);
        com.tormelin.frame.ActivityChecker.track(app);
        ApplicationInfo info = app.getApplicationInfo();
        boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        DEBUG = debug = isDebug = debugMode = debuggable;
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
            version = pi.versionName == null ? "" : pi.versionName;
            Bundle meta = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("CHANNEL") != null) channel = String.valueOf(meta.get("CHANNEL"));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static void initLibrary(Context c) {
        if (c instanceof Application && application == null) {
            init((Application) c);
        } else {
            setContext(c);
        }
    }

    public static void setContext(Context c) {
        if (c == null) return;
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        context = appContext = applicationContext = app;
        if (application == null && app instanceof Application) application = (Application) app;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    /** The logged-in user's id as text, or "" when no user is set. */
    public static String getUserId() {
        com.tormelin.beandata.user.UserInfoData u = com.tormelin.commonlib.user.UserManager.getInstance().getUserInfo();
        return u == null ? "" : String.valueOf(u.userId);
    }

    // ---- main thread

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public static void postOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void schedule(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static void cancel(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    /** Runs now on the main thread, or posts there from another thread. */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) r.run();
        else mainHandler.post(r);
    }

    public static void runOnUi(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMain(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void onUiThread(Runnable r) {
        runOnUiThread(r);
    }

    /** Runs when the main thread has nothing else to do. */
    public static void runOnIdle(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(() -> {
                    r.run();
                    return false;
                });
            }
        });
    }

    // ---- bound to an activity or a view: skipped once it is gone

    private static boolean gone(Activity a) {
        return a == null || a.isFinishing() || a.isDestroyed();
    }

    public static void post(final Activity a, final Runnable r) {
        mainHandler.post(() -> {
            if (!gone(a)) r.run();
        });
    }

    public static void postToActivity(Activity a, Runnable r) {
        post(a, r);
    }

    public static void postOnActivity(Activity a, Runnable r) {
        post(a, r);
    }

    public static void postWhenReady(Activity a, Runnable r) {
        post(a, r);
    }

    public static void runOnActivity(Activity a, Runnable r) {
        if (isMainThread()) {
            if (!gone(a)) r.run();
        } else {
            post(a, r);
        }
    }

    public static void postDelayedIfAlive(final Activity a, final Runnable r, long delay) {
        mainHandler.postDelayed(() -> {
            if (!gone(a)) r.run();
        }, delay);
    }

    public static void post(View v, Runnable r) {
        if (v != null) v.post(r);
    }

    public static void postOnView(View v, Runnable r) {
        post(v, r);
    }

    public static void postDelayed(View v, Runnable r, long delay) {
        if (v != null) v.postDelayed(r, delay);
    }

    public static void removeCallbacks(View v, Runnable r) {
        if (v != null) v.removeCallbacks(r);
    }

    /** The app's package name and a dot, so broadcast actions stay unique to this app; empty before init. */
    public static String getPackagePrefix() {
        return context == null ? "" : context.getPackageName() + ".";
    }
}
