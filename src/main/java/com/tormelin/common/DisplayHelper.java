/*
 * Static pass-throughs to ScreenUtils for screen size, system bar heights, tablet and full-screen
 * checks, and system UI modes. Each method forwards its argument unchanged and adds no logic,
 * except resetSystemUi, which returns early on a null activity.
 */
package com.tormelin.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class DisplayHelper {

    public static int getScreenWidth(Context mContext) {
        return com.tormelin.bookread.common.ScreenUtils.getScreenWidth(mContext);
    }

    public static int getScreenHeight(Context mContext) {
        return com.tormelin.bookread.common.ScreenUtils.getScreenHeight(mContext);
    }

    public static int getNavigationBarHeight(Context mContext)
    {
        return com.tormelin.bookread.common.ScreenUtils.getNavigationBarHeight(mContext);
    }
    public static int getStatusBarHeight()
    {
        return com.tormelin.bookread.common.ScreenUtils.getStatusBarHeight();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getStatusBarHeightForActivity(Activity mActivity)
    {
        return com.tormelin.bookread.common.ScreenUtils.getStatusBarHeightForActivity(mActivity);
    }

    public static boolean isFullScreenMode()
    {
        return com.tormelin.bookread.common.ScreenUtils.isFullScreenMode();
    }
    public static void hideSystemUi(Activity mActivity) {
        com.tormelin.bookread.common.ScreenUtils.hideSystemUi(mActivity);
    }

    public static boolean isTablet()
    {
        return com.tormelin.bookread.common.ScreenUtils.isTablet();
    }

    public static void enableImmersive(Activity mActivity) {
        com.tormelin.bookread.common.ScreenUtils.enableImmersive(mActivity);
    }
    public static void disableImmersive(Activity mActivity) {
        com.tormelin.bookread.common.ScreenUtils.disableImmersive(mActivity);
    }
    public static void resetSystemUi(Activity mActivity)
    {
        // Only this method guards against null; the others pass a null Activity or Context
        // straight to ScreenUtils.
        if (mActivity == null) {
            return;
        }
        com.tormelin.bookread.common.ScreenUtils.resetSystemUi(mActivity);
    }

    /**
     * As above, the KITKAT (API 19) annotation adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity, boolean on) {
        com.tormelin.bookread.common.ScreenUtils.setTranslucentStatusBar(activity,on);
    }

}
