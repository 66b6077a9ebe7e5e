/*
 * Computes colours: replaces alpha, mixes two colours, chooses by day or night, parses opacity
 * text, and builds ColorStateLists for selected and enabled states. Every alias hands on to
 * withAlpha, blendColor, getDayNightColor or createColorStateList.
 */
package com.tormelin.commonlib.common;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;

/** Colour arithmetic and the colour lists that selectable texts use. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with its alpha replaced by alpha (0..1). */
    public static int withAlpha(int color, float alpha) {
        // Alpha outside 0..1 is clamped first. For example, 0.5 gives round(127.5) = 128, so
        // 0xFF3366CC becomes 0x803366CC, and 1.4 gives 255.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00ffffff) | (a << 24);
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    public static int getColorWithAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    /** The halfway mix of two colours, channel by channel. */
    public static int blendColor(int a, int b) {
        // Integer division rounds down: red 255 and 0 give 127.
        return Color.argb((Color.alpha(a) + Color.alpha(b)) / 2, (Color.red(a) + Color.red(b)) / 2,
                (Color.green(a) + Color.green(b)) / 2, (Color.blue(a) + Color.blue(b)) / 2);
    }

    public static int mixColors(int a, int b) {
        return blendColor(a, b);
    }

    private static boolean isNight() {
        // Reads the system-wide configuration, not the configuration of any activity.
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getDayNightColor(int day, int night) {
        return isNight() ? night : day;
    }

    public static int selectThemeColor(int day, int night) {
        return getDayNightColor(day, night);
    }

    /** normal, and selected for selected / pressed / checked. */
    public static ColorStateList createColorStateList(int normal, int selected) {
        // A ColorStateList takes the first row that matches. The empty row matches every state, so
        // it must stay last as the fallback; a view that is both pressed and selected gets
        // selected.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed},
                {android.R.attr.state_checked}, {}}, new int[]{selected, selected, selected, normal});
    }

    public static ColorStateList createSelectedColorList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList getSelectedColorStateList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createColorSelector(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    /** disabled while the view is disabled, enabled otherwise. */
    public static ColorStateList getEnabledColorStateList(int disabled, int enabled) {
        // The negated attribute matches when state_enabled is absent, that is, while the view is
        // disabled.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, enabled});
    }

    /** The colour with the opacity given as text: a fraction ("0.6") or a percentage ("60"). */
    public static int withOpacity(int color, String opacity) {
        // Values above 1 are read as percentages: "60" gives 0.6, and so alpha 153, the same as
        // "0.6". "1" is taken as a fraction, so it gives full opacity. Text that is not a number
        // throws NumberFormatException.
        float a = Float.parseFloat(opacity.trim());
        return withAlpha(color, a > 1f ? a / 100f : a);
    }

    public static ColorStateList createStateColor(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createStateColors(int normal, int selected) {
        return createColorStateList(normal, selected);
    }
}
