/*
 * Builds the reader's rounded and cornered background drawables. Each one takes its color from
 * ReadSettings' day or night mode at the moment it is called.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;

public class ReaderDrawables {

    public static Drawable createDimDrawable(Context context, int radius) {
        // Day mode uses black at 6% alpha, and night mode uses a fixed ARGB color.
        return DrawableUtils.getRoundDrawable(context, ReadSettings.getInstance().isDayMode() ? ColorUtils.withAlpha(Color.BLACK, 0.06f) : Color.parseColor("#cc5c5c5c"), radius);
    }

    public static Drawable createLightOverlayDrawable(Context context, int radius) {
        // Both overlay helpers use white at 80% alpha by day and 10% by night, and differ only in
        // one uniform radius versus per-corner radii.
        return DrawableUtils.getRoundDrawable(context, ColorUtils.withAlpha(Color.WHITE, ReadSettings.getInstance().isDayMode() ? 0.8f : 0.1f), radius);
    }

    public static Drawable createCornerOverlayDrawable(Context context, float[] radius) {
        return DrawableUtils.getCornerDrawable(context, ColorUtils.withAlpha(Color.WHITE, ReadSettings.getInstance().isDayMode() ? 0.8f : 0.1f), 0, 0, radius);
    }

    public static Drawable createRedTopCornerDrawable(Context context, int radius) {
        // Day and night use different fixed colors.
        int color = Color.parseColor(ReadSettings.getInstance().isDayMode() ? "#ff2e43" : "#621017");
        // The radius goes into the first and second x/y pairs, and the third and fourth pairs stay
        // 0.
        float[] corners = new float[8];
        corners[0] = radius; corners[1] = radius;
        corners[2] = radius;  corners[3] = radius;
        corners[4] = 0; corners[5] = 0;
        corners[6] = 0; corners[7] = 0;
        return DrawableUtils.getCornerDrawable(context, color, 0, 0, corners);

    }
}
