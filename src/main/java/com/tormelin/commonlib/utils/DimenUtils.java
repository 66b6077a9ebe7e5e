/*
 * Converts between dp, sp and pixels and reports the screen size, using the system display
 * metrics, so no context is needed except for pxToSp.
 */
package com.tormelin.commonlib.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp/sp to pixels with the display metrics, and the screen size. */
public final class DimenUtils {
    private DimenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, so 10 dp at density 2.75 gives 27.5, rounded to 28.
        return Math.round(dpToPxFloat(dp));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int sp(float sp) {
        return sp2px(sp);
    }

    public static int px2dp(float px) {
        // For example, 100 px at density 2.75 gives 36.4, which rounds to 36 dp.
        return Math.round(px / metrics().density);
    }

    /** Pixels to sp with the context's font scale. */
    public static int pxToSp(android.content.Context c, float px) {
        // Uses the context's metrics, whose scaledDensity includes the user's font scale, unlike
        // sp2px.
        return Math.round(px / c.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
