/*
 * Builds backgrounds in code: rectangles filled with one colour or a gradient, rounded by one
 * radius or by eight corner radii, with an optional stroke. It also builds state selectors,
 * two-layer stacks and tinted drawables. Most public methods are thin aliases over six private
 * builders (shape by radius, shape by radii, gradient with stroke, gradient with radii, selector,
 * enabled selector), so a change of behaviour belongs in those builders. The shape and selector
 * builders create a new drawable on every call, so a caller can change its copy without touching
 * others.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.core.content.ContextCompat;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * Shape backgrounds built in code: solid or gradient rectangles with one radius or eight corner
 * radii (x,y pairs from top-left clockwise), optional stroke; selectors, layers and tints. The
 * callers name the same shapes in many ways; every name maps to one of the builders at the top.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    // ---- builders

    private static GradientDrawable shape(int solid, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(solid);
        // The border is drawn only for a width above 0; with width 0 the stroke colour is ignored,
        // which is how the solid-only aliases pass 0, 0.
        if (strokeWidth > 0) gd.setStroke(strokeWidth, strokeColor);
        // Radius is in pixels; 0 gives square corners.
        gd.setCornerRadius(radius);
        return gd;
    }

    private static GradientDrawable shape(int solid, int strokeColor, int strokeWidth, float[] radii) {
        // Starts from radius 0, and setCornerRadii then replaces it. Null radii leave square
        // corners, and the array length is not checked here, unlike the gradient builder.
        GradientDrawable gd = shape(solid, strokeColor, strokeWidth, 0f);
        if (radii != null) gd.setCornerRadii(radii);
        return gd;
    }

    private static GradientDrawable gradient(int[] colors, GradientDrawable.Orientation o, int strokeColor,
                                             int strokeWidth, float radius) {
        // Colours run along the orientation, for example TOP_BOTTOM puts the first colour at the
        // top; this constructor already makes a rectangle.
        GradientDrawable gd = new GradientDrawable(o, colors);
        if (strokeWidth > 0) gd.setStroke(strokeWidth, strokeColor);
        gd.setCornerRadius(radius);
        return gd;
    }

    private static GradientDrawable gradient(int[] colors, GradientDrawable.Orientation o, float[] radii) {
        GradientDrawable gd = new GradientDrawable(o, colors);
        // Radii apply only with exactly eight values; any other length, including the empty
        // varargs of createGradientDrawable(c, colors, o), keeps square corners.
        if (radii != null && radii.length == 8) gd.setCornerRadii(radii);
        return gd;
    }

    /** Shows selected when the view is pressed, selected or checked. */
    private static StateListDrawable selector(Drawable normal, Drawable selected) {
        StateListDrawable d = new StateListDrawable();
        // A StateListDrawable shows the first entry whose states match, so WILD_CARD must be added
        // last or it would hide the others.
        d.addState(new int[]{android.R.attr.state_pressed}, selected);
        d.addState(new int[]{android.R.attr.state_selected}, selected);
        d.addState(new int[]{android.R.attr.state_checked}, selected);
        d.addState(StateSet.WILD_CARD, normal);
        return d;
    }

    private static StateListDrawable enabledSelector(Drawable disabled, Drawable enabled) {
        StateListDrawable d = new StateListDrawable();
        // The negated attribute matches a disabled view; every other state falls to the enabled
        // drawable.
        d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        d.addState(StateSet.WILD_CARD, enabled);
        return d;
    }

    // ---- solid, one radius

    public static GradientDrawable createRoundDrawable(Context c, int color, float radius) {
        // For example, createRoundDrawable(c, 0xFFFFFFFF, 8f) gives a white rectangle with 8 px
        // corners and no border.
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable create(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createBackground(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createRoundRect(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createRoundRectDrawable(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createRoundedDrawable(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createRoundedBackground(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createSolidDrawable(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createSolidRoundRect(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable createSolidRoundDrawable(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable getRoundDrawable(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable getRoundRectDrawable(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable roundRect(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    public static GradientDrawable solidRoundRect(Context c, int color, float radius) {
        return shape(color, 0, 0, radius);
    }

    /** Only the top corners are rounded. */
    public static GradientDrawable createGradientDrawable(Context c, int color, float topRadius) {
        // The radii run top-left x,y, top-right x,y, bottom-right x,y, bottom-left x,y. The first
        // four values round the top, and the zeros keep the bottom square. The fill is a solid
        // colour, not a gradient.
        return shape(color, 0, 0, new float[]{topRadius, topRadius, topRadius, topRadius, 0, 0, 0, 0});
    }

    // ---- solid with stroke, one radius: (solid, strokeColor, strokeWidth, radius)

    public static GradientDrawable createStrokeDrawable(Context c, int solid, int stroke, int width, float radius) {
        // For example, (white, gray, 2, 12f) gives a white fill, a 2 px gray border and 12 px
        // corners; width 0 drops the border.
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createRoundDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createRoundRect(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createBorderDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createBorderedDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createRoundStrokeDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createStrokeRect(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createStrokeRoundRect(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createStrokedRoundRect(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createStrokedBackground(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable createStrokeRoundDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable getStrokeRoundDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable getRoundStrokeDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable getStrokeRoundRectDrawable(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    public static GradientDrawable strokeRoundRect(Context c, int solid, int stroke, int width, float radius) {
        return shape(solid, stroke, width, radius);
    }

    // ---- solid, eight radii

    public static GradientDrawable createSolidDrawable(Context c, int color, float... radii) {
        // A call with a single float radius binds to createSolidDrawable(Context, int, float)
        // because Java prefers fixed arity; a call with eight floats comes here.
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createCornerDrawable(Context c, int color, float[] radii) {
        // Radii follow the setCornerRadii order; for example {16,16,16,16,0,0,0,0} rounds only the
        // top corners.
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createCornerRadii(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createCornerRect(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createRadiiDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createRoundDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createRoundRectDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createRoundedDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable createWithRadii(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable getCornerDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable getCornersDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    public static GradientDrawable getRadiiDrawable(Context c, int color, float[] radii) {
        return shape(color, 0, 0, radii);
    }

    // ---- solid with stroke, eight radii: (solid, strokeColor, strokeWidth, radii)

    public static GradientDrawable createSolidDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        // Same corner order as above, with a stroke; a width of 0 leaves this the same as the
        // solid-radii aliases.
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable createCornerDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable createCornersDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable createRoundRect(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable createRoundRectDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable createRoundedDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable createShapeDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable getCornerDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static GradientDrawable getRadiiDrawable(Context c, int solid, int stroke, int width, float[] radii) {
        return shape(solid, stroke, width, radii);
    }

    public static void setCornerRadii(GradientDrawable gd, float... radii) {
        // Changes an existing drawable in place, replacing any single radius set before.
        gd.setCornerRadii(radii);
    }

    public static void applyCornerRadii(GradientDrawable gd, float[] radii) {
        gd.setCornerRadii(radii);
    }

    // ---- gradients

    public static GradientDrawable createGradient(Context c, int[] colors, GradientDrawable.Orientation o) {
        // No stroke and square corners: the stroke width is 0 and the radius 0.
        return gradient(colors, o, 0, 0, 0f);
    }

    public static GradientDrawable createGradientTlBr(Context c, int[] colors, GradientDrawable.Orientation o) {
        return gradient(colors, o, 0, 0, 0f);
    }

    public static GradientDrawable getGradientDrawable(Context c, int[] colors, GradientDrawable.Orientation o) {
        return gradient(colors, o, 0, 0, 0f);
    }

    /** (colors, orientation) alone, or followed by eight corner radii. */
    public static GradientDrawable createGradientDrawable(Context c, int[] colors, GradientDrawable.Orientation o,
                                                          float... radii) {
        // Called with no radii, the varargs array is empty, so the corners stay square.
        return gradient(colors, o, radii);
    }

    public static GradientDrawable createGradientRadii(Context c, int[] colors, GradientDrawable.Orientation o, float[] radii) {
        return gradient(colors, o, radii);
    }

    public static GradientDrawable createGradientRadiiDrawable(Context c, int[] colors, GradientDrawable.Orientation o, float[] radii) {
        return gradient(colors, o, radii);
    }

    public static GradientDrawable createGradientRoundRect(Context c, int[] colors, GradientDrawable.Orientation o, float[] radii) {
        return gradient(colors, o, radii);
    }

    public static GradientDrawable getGradientRadiiDrawable(Context c, int[] colors, GradientDrawable.Orientation o, float[] radii) {
        return gradient(colors, o, radii);
    }

    /** Gradient with its own radius on each corner (the eight radii of setCornerRadii). */
    public static GradientDrawable getGradientCornerDrawable(Context c, int[] colors, GradientDrawable.Orientation o, float[] radii) {
        return gradient(colors, o, radii);
    }

    // (colors, orientation, strokeColor, strokeWidth, radius)

    public static GradientDrawable createGradient(Context c, int[] colors, GradientDrawable.Orientation o, int stroke, int width, float radius) {
        // The stroke is drawn over the gradient fill, with one radius for all four corners.
        return gradient(colors, o, stroke, width, radius);
    }

    public static GradientDrawable createGradientDrawable(Context c, int[] colors, GradientDrawable.Orientation o, int stroke, int width, float radius) {
        return gradient(colors, o, stroke, width, radius);
    }

    public static GradientDrawable createGradientRounded(Context c, int[] colors, GradientDrawable.Orientation o, int stroke, int width, float radius) {
        return gradient(colors, o, stroke, width, radius);
    }

    public static GradientDrawable createStyledGradient(Context c, int[] colors, GradientDrawable.Orientation o, int stroke, int width, float radius) {
        return gradient(colors, o, stroke, width, radius);
    }

    public static GradientDrawable getCornerGradientDrawable(Context c, int[] colors, GradientDrawable.Orientation o, int stroke, int width, float radius) {
        return gradient(colors, o, stroke, width, radius);
    }

    public static GradientDrawable getGradientDrawable(Context c, int[] colors, GradientDrawable.Orientation o, int stroke, int width, float radius) {
        return gradient(colors, o, stroke, width, radius);
    }

    public static GradientDrawable gradientBackground(Context c, int[] colors, GradientDrawable.Orientation o, int stroke, int width, float radius) {
        return gradient(colors, o, stroke, width, radius);
    }

    /** Gradient whose centre is moved to (centerX, centerY), fractions of the size. */
    public static GradientDrawable getCenterGradientDrawable(Context c, int[] colors, GradientDrawable.Orientation o,
                                                             float centerX, float centerY, int stroke, int width, float radius) {
        GradientDrawable gd = gradient(colors, o, stroke, width, radius);
        // The centre is given as fractions of width and height; for example (0.5, 0.3) is halfway
        // across and 30% down.
        gd.setGradientCenter(centerX, centerY);
        return gd;
    }

    public static GradientDrawable createGradientDrawable(Context c, int[] colors, GradientDrawable.Orientation o,
                                                          float centerX, float centerY, int stroke, int width, float radius) {
        return getCenterGradientDrawable(c, colors, o, centerX, centerY, stroke, width, radius);
    }

    // ---- states and layers

    public static StateListDrawable createSelector(Drawable normal, Drawable selected) {
        // Pressed, selected and checked all show the selected drawable; any other state shows
        // normal.
        return selector(normal, selected);
    }

    public static StateListDrawable createSelectorDrawable(Drawable normal, Drawable selected) {
        return selector(normal, selected);
    }

    public static StateListDrawable getSelectorDrawable(Drawable normal, Drawable selected) {
        return selector(normal, selected);
    }

    public static StateListDrawable createStateDrawable(Drawable normal, Drawable selected) {
        return selector(normal, selected);
    }

    public static StateListDrawable createStateList(Drawable normal, Drawable selected) {
        return selector(normal, selected);
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable selected) {
        return selector(normal, selected);
    }

    public static StateListDrawable createSelectedStateDrawable(Drawable normal, Drawable selected) {
        return selector(normal, selected);
    }

    public static StateListDrawable getSelectedStateDrawable(Drawable normal, Drawable selected) {
        return selector(normal, selected);
    }

    public static StateListDrawable createStateList(int[][] states, Drawable[] drawables) {
        StateListDrawable d = new StateListDrawable();
        // Rows are added in order and the first match wins, so a catch-all row (an empty array or
        // WILD_CARD) must come last. drawables needs at least states.length entries, or the loop
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < states.length; i++) d.addState(states[i], drawables[i]);
        return d;
    }

    public static StateListDrawable createEnabledSelector(Drawable disabled, Drawable enabled) {
        return enabledSelector(disabled, enabled);
    }

    public static StateListDrawable getEnabledStateDrawable(Drawable disabled, Drawable enabled) {
        return enabledSelector(disabled, enabled);
    }

    /** The night drawable while the app runs in night mode, else the day one. */
    public static Drawable createDayNightDrawable(Drawable day, Drawable night) {
        // Follows the reader's night setting, not the system uiMode that ColorUtils reads. The
        // choice is made once, at this call.
        return ReadSettings.getInstance().isNightMode() ? night : day;
    }

    public static LayerDrawable createLayerDrawable(Drawable bottom, Drawable top) {
        // The bottom drawable is drawn first and the top one over it; both fill the layer's
        // bounds.
        return new LayerDrawable(new Drawable[]{bottom, top});
    }

    public static LayerDrawable layer(Drawable bottom, Drawable top) {
        return createLayerDrawable(bottom, top);
    }

    public static LayerDrawable layerDrawables(Drawable bottom, Drawable top) {
        return createLayerDrawable(bottom, top);
    }

    // ---- tints

    public static Drawable tintDrawable(int color, Drawable d) {
        if (d == null) return null;
        // mutate keeps the tint off other drawables that share state with d, such as copies loaded
        // from the same resource. The drawable returned may be d itself. A null drawable gives
        // null.
        Drawable t = d.mutate();
        t.setTint(color);
        return t;
    }

    public static Drawable tint(int color, Drawable d) {
        return tintDrawable(color, d);
    }

    public static Drawable tint(Context c, int color, Drawable d) {
        return tintDrawable(color, d);
    }

    public static Drawable getTintedDrawable(Context c, int color, int resId) {
        // Loads the resource drawable and hands it to tintDrawable.
        return tintDrawable(color, ContextCompat.getDrawable(c, resId));
    }

    public static Drawable getTintDrawable(Context c, int color, int resId) {
        return getTintedDrawable(c, color, resId);
    }
}
