/*
 * Converts a design width, in dp, read from the app manifest's meta-data into global scale factors
 * and applies them to view trees. loadDesignWidth writes the static AutoSizeUtils.densityScale and
 * fontScale, and adaptView then rescales a view and its whole subtree through AutoSizeUtils. Until
 * loadDesignWidth has set a factor other than 0 or 1, adaptView changes nothing. A single shared
 * instance is created lazily by getInstance.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.tormelin.resource.dynamic.OutlinePool;
import com.tormelin.resource.dynamic.RectPool;

public class AutoSizeManager {

    public static final String DESIGN_WIDTH_KEY = "DESIGN_WIDTH_IN_DP";

    AutoSizeListener listener;

    public void adaptView(View view) {
        Rect paddingRect = RectPool.obtain();
        Outline paddingCacheOutline = OutlinePool.obtain();
        // The pooled Rect and Outline serve as scratch objects for every view in the subtree and
        // are handed back to their pools once the walk returns.
        AutoSizeUtils.applyAutoSize(view, paddingRect, paddingCacheOutline, listener);
        RectPool.recycle(paddingRect);
        OutlinePool.recycle(paddingCacheOutline);
    }

    public void loadDesignWidth(Context context) {
        int designWidthInDp = 0;
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the app has no meta-data, metaData is null and this line throws. The catch below
            // swallows that, so designWidthInDp stays 0 and no scaling happens.
            if (appInfo.metaData.containsKey(DESIGN_WIDTH_KEY)) {
                designWidthInDp = appInfo.metaData.getInt(DESIGN_WIDTH_KEY);
            }
        } catch (Throwable ignored) {
        }

        // Both factors are reset on every call, so a missing or invalid width leaves no scaling
        // from an earlier call in place.
        AutoSizeUtils.densityScale = 1f;
        AutoSizeUtils.fontScale = 1f;

        if (designWidthInDp > 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Worked example: a 1080x1920 px screen at density 3.0 with a design width of 375
            // gives 1080 / 375 = 2.88 and a scale of 0.96. That differs from 1 by 0.04 (at least
            // 0.03), so it is applied. A design width of 360 gives exactly 1.0, which is kept.
            float targetDensity = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
                    / (float) designWidthInDp;
            // Small deviations are ignored and keep the default scale
            float targetScale = targetDensity / displayMetrics.density;
            if (Math.abs(targetScale - AutoSizeUtils.densityScale) >= 0.03) {
                AutoSizeUtils.densityScale = targetScale;
            }

            // scaledDensity already includes the user's font-size setting, so this ratio brings
            // text to the design width relative to that setting.
            float targetFontScale = targetDensity / displayMetrics.scaledDensity;
            if (Math.abs(targetFontScale - AutoSizeUtils.fontScale) >= 0.03) {
                AutoSizeUtils.fontScale = targetFontScale;
            }
        }
    }

    static AutoSizeManager instance;

    AutoSizeManager() {

    }

    public static AutoSizeManager getInstance() {
        if (instance == null) {
            instance = new AutoSizeManager();
        }
        return instance;
    }

    public float scaleDp(float value) {
        return AutoSizeUtils.scaleDensity(value);
    }

    public float scaleSp(float value) {
        return AutoSizeUtils.scaleFont(value);
    }

    public void setListener(AutoSizeListener listener) {
        this.listener = listener;
    }
}
