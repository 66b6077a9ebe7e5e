/*
 * Static helpers for the display and an activity window: sizes come from the context's display
 * metrics, and bar heights come from framework dimen resources looked up by name through dimen.
 * Full-screen state is split between a window flag and decor-view system UI flags. enableImmersive
 * and disableImmersive each change both, while isFullScreenMode reads back only the window flag.
 */
package com.tormelin.bookread.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size, bar heights and system-UI modes, behind common.DisplayHelper.
 */
public class ScreenUtils {

    /**
     * The layout flags keep content laid out under the hidden bars, and sticky mode lets a swipe
     * show the bars briefly before they hide again.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context.getResources(), "navigation_bar_height");
    }

    /**
     * System resources need no context, so this can be called before any activity exists.
     */
    public static int getStatusBarHeight() {
        return dimen(Resources.getSystem(), "status_bar_height");
    }

    /** The window's visible top, falling back to the system dimension before layout. */
    public static int getStatusBarHeightForActivity(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // In full-screen the visible frame can also start at 0, so the system bar height is
        // returned even though no bar shows.
        return frame.top > 0 ? frame.top : getStatusBarHeight();
    }

    public static boolean isFullScreenMode() {
        // A null top activity gives false, and system UI flags set by hideSystemUi alone are not
        // checked.
        Activity activity = com.tormelin.common.ActivityStack.getInstance().getTopActivity();
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    public static boolean isTablet() {
        // The masked size class is ordered small, normal, large, xlarge, so both large and xlarge
        // count as tablets.
        return (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void enableImmersive(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi(activity);
    }

    public static void disableImmersive(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resetSystemUi(activity);
    }

    public static void resetSystemUi(Activity activity) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so every flag set by hideSystemUi is cleared at once.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void setTranslucentStatusBar(Activity activity, boolean on) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // A missing name gives id 0 and a result of 0, rather than a NotFoundException from
        // getDimensionPixelSize.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
