package com.tormelin.frame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Checks the frame code runs before touching an activity or showing an ad: activity and view
 * state, the click guard, sizes, and whether a full-screen ad is on screen (an activity whose
 * class name ends in "AdActivity" is started).
 */
public final class ActivityChecker {
    private static final AtomicInteger adActivities = new AtomicInteger();
    private static boolean tracking;

    private ActivityChecker() {
    }

    /** Follows the app's activities (called once the application is known). */
    public static synchronized void track(Application app) {
        if (tracking) return;
        tracking = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity a) {
                if (isAdActivity(a)) adActivities.incrementAndGet();
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (isAdActivity(a)) adActivities.decrementAndGet();
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    private static boolean isAdActivity(Activity a) {
        return a.getClass().getName().endsWith("AdActivity");
    }

    public static boolean isFullScreenAdAlive() {
        return adActivities.get() > 0;
    }

    /** Ads may load: the app is ready and in the foreground. */
    public static boolean isEnabled() {
        return ActivityUtils.canShowAd();
    }

    /** A new full-screen ad may show: ads are enabled and none is on screen. */
    public static boolean canShow() {
        return isEnabled() && !isFullScreenAdAlive();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isInvalid(Activity a) {
        return ActivityUtils.isActivityInvalid(a);
    }

    public static boolean isActivityInvalid(Activity a) {
        return ActivityUtils.isActivityInvalid(a);
    }

    public static boolean isDestroyed(Activity a) {
        return ActivityUtils.isActivityInvalid(a);
    }

    public static boolean isUnavailable(Activity a) {
        return ActivityUtils.isActivityInvalid(a);
    }

    public static boolean isViewInvalid(View v) {
        return ActivityUtils.isViewInvalid(v);
    }

    public static boolean checkClickInterval(int id, long interval) {
        return ClickUtils.checkInterval(id, interval);
    }

    public static boolean isClickAllowed(int id, long interval) {
        return ClickUtils.isClickAllowed(id, interval);
    }

    public static int dp(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize() {
        return new int[]{DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()};
    }

    /** {width, height} of the activity's window content, or the screen if not laid out yet. */
    public static int[] getSize(Activity activity) {
        View content = activity == null ? null : activity.getWindow().getDecorView();
        if (content == null || content.getWidth() == 0) {
            DisplayMetrics dm = (activity != null ? activity.getResources() : AppContext.getContext().getResources()).getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
        return new int[]{content.getWidth(), content.getHeight()};
    }

    /** The parameters as a JSON object text. */
    public static String formatParams(Map<String, Object> params) {
        return params == null ? "{}" : new JSONObject(params).toString();
    }
}
