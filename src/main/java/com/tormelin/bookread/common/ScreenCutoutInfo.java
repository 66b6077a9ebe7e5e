package com.tormelin.bookread.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.tormelin.commonlib.AppContext;

/**
 * The display cutout (notch) of this screen: whether there is one, and the height down to which
 * content is safe from it (the screen height less the cutout's bottom inset), read once.
 */
public class ScreenCutoutInfo {
    private static ScreenCutoutInfo instance;

    public final boolean hasCutout;
    public final int safeHeight;

    private ScreenCutoutInfo(Context context) {
        WindowMetrics metrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics();
        Rect bounds = metrics.getBounds();
        DisplayCutout cutout = metrics.getWindowInsets().getDisplayCutout();
        hasCutout = cutout != null && !cutout.getBoundingRects().isEmpty();
        safeHeight = bounds.height() - (hasCutout ? cutout.getSafeInsetBottom() : 0);
    }

    public static synchronized ScreenCutoutInfo getInstance() {
        if (instance == null) {
            instance = new ScreenCutoutInfo(AppContext.getContext());
        }
        return instance;
    }
}
