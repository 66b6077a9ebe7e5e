/*
 * Supplies the colors, icon resource ids and gradient drawables that style a bundle card for one
 * of five themes. The theme is a row index shared by every table below. The color and icon getters
 * fall back to row 0 for an out-of-range theme, but the create methods index the tables directly,
 * so they need a theme from 0 to 4. createLayeredBackground builds the top gradient, highlight and
 * tip drawables and places them, by layer id, into the layer-list resource small_bundle_top_bg_bg.
 * One shared instance is built when the class loads and is handed out by getInstance.
 */
package com.tormelin.bookread.bundle;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;

public class BundleDrawableFactory {
    /**
     * Corner radius computed once from DimenUtils.dp(10f). It is used for all eight radius
     * arguments of the top gradient and the last four of the tip drawable; createHighlightDrawable
     * uses its own 9dp local instead.
     */
    private float radius = DimenUtils.dp(10f);

    /**
     * Two colors per theme for the top-to-bottom gradient in createTopGradientDrawable; the fifth
     * row repeats one color, so that theme gets a flat fill.
     */
    private int[][] topGradientColors = {
            {Color.parseColor("#ec8964"), Color.parseColor("#d85f4c")},
            {Color.parseColor("#f27568"), Color.parseColor("#c94670")},
            {Color.parseColor("#e6a182"), Color.parseColor("#874638")},
            {Color.parseColor("#525264"), Color.parseColor("#403d4f")},
            {Color.parseColor("#eeb880"), Color.parseColor("#eeb880")}
    };

    /**
     * Three colors per theme for the highlight gradient, matched one to one with the three
     * positions on the same row of highlightStops.
     */
    private int[][] highlightColors = {
            {Color.parseColor("#fff6ef"), Color.parseColor("#FFF8F5"), Color.parseColor("#ffe0db")},
            {Color.parseColor("#fff3ef"), Color.parseColor("#FFF9F9"), Color.parseColor("#ffdce5")},
            {Color.parseColor("#fff3ee"), Color.parseColor("#FFF9F6"), Color.parseColor("#ffe2d5")},
            {Color.parseColor("#424257"), Color.parseColor("#444153"), Color.parseColor("#2b283b")},
            {Color.parseColor("#f8eadc"), Color.parseColor("#f8eadc"), Color.parseColor("#f8eadc")},
    };


    /**
     * Gradient positions passed to setPositions, one for each color on the same row of
     * highlightColors, so every row must keep exactly three values.
     */
    private float[][] highlightStops = {
            {0f, 0.53f, 1f},
            {0f, 0.53f, 1f},
            {0f, 0.57f, 1f},
            {0f, 0.55f, 1f},
            {0f, 0.55f, 1f},
    };

    /**
     * Left-to-right gradient colors for createTipDrawable, two per theme.
     */
    private int[][] tipGradientColors = {
            {Color.parseColor("#ec8a65"), Color.parseColor("#d85e4c")},
            {Color.parseColor("#df6052"), Color.parseColor("#c84473")},
            {Color.parseColor("#a56345"), Color.parseColor("#903935")},
            {Color.parseColor("#feddaa"), Color.parseColor("#f8c58b")},
            {Color.parseColor("#eeb880"), Color.parseColor("#eeb880")},
    };

    /**
     * Highlight icon per theme; the fifth entry is 0, so getHighlightIcon(4) returns 0 rather than
     * a drawable id.
     */
    private int[] highlightIcons = {
            R.drawable.small_bundle_hight_light_1,
            R.drawable.small_bundle_hight_light_2,
            R.drawable.small_bundle_hight_light_3,
            R.drawable.small_bundle_hight_light_4,
            0
    };
    private int[] questionIcons = {
            R.drawable.small_bundle_question_1,
            R.drawable.small_bundle_question_2,
            R.drawable.small_bundle_question_3,
            R.drawable.small_bundle_question_4,
            R.drawable.small_bundle_question_5
    };

    /**
     * The single-value tables from here down are read only through getters that fall back to the
     * first entry, so getPrimaryTextColor(7) returns primaryTextColors[0].
     */
    private int[] primaryTextColors = {
            Color.parseColor("#af4438"),
            Color.parseColor("#bf4465"),
            Color.parseColor("#b25349"),
            Color.parseColor("#ffeed0"),
            Color.parseColor("#7e4b22"),

    };
    private int[] secondaryTextColors = {
            Color.parseColor("#973c20"),
            Color.parseColor("#8f2535"),
            Color.parseColor("#812d25"),
            Color.parseColor("#dfc494"),
            Color.parseColor("#7e4b22"),
    };
    private int[] cornerColors = {
            Color.parseColor("#b36d63"),
            Color.parseColor("#c77588"),
            Color.parseColor("#bf7267"),
            Color.parseColor("#c2b7ad"),
            Color.parseColor("#b9875f")
    };

    private int[] accentColors = {
            Color.parseColor("#d59f94"),
            Color.parseColor("#e3a8b5"),
            Color.parseColor("#d59183"),
            Color.parseColor("#868084"),
            Color.parseColor("#dca87e")
    };
    private int[] highlightTextColors = {
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#2b283b"),
            Color.parseColor("#7e4b22"),
    };

    private int[] strokeColors = {
            Color.parseColor("#FFFAF9"),
            Color.parseColor("#FFF6F7"),
            Color.parseColor("#fefaf9"),
            Color.parseColor("#474455"),
            Color.parseColor("#66ffffff")
    };
    private int[] tipColors = {
            Color.parseColor("#b36d63"),
            Color.parseColor("#c77588"),
            Color.parseColor("#c5786d"),
            Color.parseColor("#968E8E"),
            Color.parseColor("#a86e3f")
    };

    /**
     * Protected so that callers go through getInstance, although subclasses and classes in this
     * package can still construct their own.
     */
    protected BundleDrawableFactory() {
    }

    /**
     * Builds a new highlight gradient on each call from the theme's three colors and stops, using
     * a 9dp radius local that shadows the 10dp field. An out-of-range theme throws
     * ArrayIndexOutOfBoundsException.
     */
    public Drawable createHighlightDrawable(int theme) {
        int[] colors = highlightColors[theme];
        float[] stops = highlightStops[theme];
        int radius = DimenUtils.dp(9f);
        GradientRoundDrawable drawable = new GradientRoundDrawable(0f, 0f, 0.7f, 2.5f,
                colors, radius);
        drawable.setPositions(stops);
        return drawable;
    }

    /**
     * Left-to-right tip gradient: the first four radius arguments are 0 and the last four use the
     * 10dp field. There is no range check, so theme must be 0 to 4.
     */
    public Drawable createTipDrawable(int theme) {
        return DrawableUtils.createGradientDrawable(AppContext.getContext(), tipGradientColors[theme], GradientDrawable.Orientation.LEFT_RIGHT,
                0, 0, 0, 0, radius, radius, radius, radius);
    }

    /**
     * Valid themes run from 0 to length minus one; anything else, such as -1 or 5, returns the
     * theme-0 color. Every getter below keeps this rule.
     */
    public int getCornerColor(int theme) {
        if (theme > -1 && theme < cornerColors.length) {
            return cornerColors[theme];
        }
        return cornerColors[0];
    }

    public int getAccentColor(int theme) {
        if (theme > -1 && theme < accentColors.length) {
            return accentColors[theme];
        }
        return accentColors[0];
    }

    /**
     * Same fallback written as a ternary: theme 5 gives strokeColors[0].
     */
    public int getStrokeColor(int theme) {
        return theme < 0 || theme >= strokeColors.length ? strokeColors[0] : strokeColors[theme];
    }

    public int getTipColor(int theme) {
        return theme < 0 || theme >= tipColors.length ? tipColors[0] : tipColors[theme];
    }

    public int getHighlightIcon(int theme) {
        if (theme > -1 && theme < highlightIcons.length) {
            return highlightIcons[theme];
        }
        return highlightIcons[0];
    }

    public int getPrimaryTextColor(int theme) {
        if (theme > -1 && theme < primaryTextColors.length) {
            return primaryTextColors[theme];
        }
        return primaryTextColors[0];
    }

    public int getHighlightTextColor(int theme) {
        if (theme > -1 && theme < highlightTextColors.length) {
            return highlightTextColors[theme];
        }
        return highlightTextColors[0];
    }

    public int getQuestionIcon(int theme) {
        if (theme > -1 && theme < questionIcons.length) {
            return questionIcons[theme];
        }
        return questionIcons[0];
    }

    public int getSecondaryTextColor(int theme) {
        if (theme > -1 && theme < secondaryTextColors.length) {
            return secondaryTextColors[theme];
        }
        return secondaryTextColors[0];
    }

    /**
     * The three parts are built first because the layer-list resource only supplies the slots, and
     * each part replaces the layer with the matching id. mutate() gives this call its own copy of
     * the drawable state, so swapping layers does not alter other drawables loaded from the same
     * resource.
     */
    public Drawable createLayeredBackground(int theme) {
        Drawable under = createTopGradientDrawable(theme);
        Drawable over = createHighlightDrawable(theme);
        Drawable content = createTipDrawable(theme);

        Drawable root = ResourceExtractor.getDrawable4(R.drawable.small_bundle_top_bg_bg).mutate();
        // If the resource is not a LayerDrawable, it is returned as loaded, without the themed
        // layers.
        if (root instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) root;
            layerDrawable.setDrawableByLayerId(R.id.under, under);
            layerDrawable.setDrawableByLayerId(R.id.above, over);
            layerDrawable.setDrawableByLayerId(R.id.bottom, content);
            // The inset setters exist only from API level 23, and findIndexByLayerId returns -1
            // for an unknown id. Catching Throwable keeps either case from crashing; the highlight
            // then simply lacks its 1dp top, left and right inset.
            try {
                int aboveIndex = ((LayerDrawable) root).findIndexByLayerId(R.id.above);
                ((LayerDrawable) root).setLayerInsetTop(aboveIndex, DimenUtils.dp(1f));
                ((LayerDrawable) root).setLayerInsetLeft(aboveIndex, DimenUtils.dp(1f));
                ((LayerDrawable) root).setLayerInsetRight(aboveIndex, DimenUtils.dp(1f));
            } catch (Throwable e) {

            }
        }
        return root;
    }

    /**
     * Top-to-bottom gradient with all eight radius arguments set to the 10dp field; theme must be
     * 0 to 4.
     */
    public Drawable createTopGradientDrawable(int theme) {
        return DrawableUtils.createGradientDrawable(AppContext.getContext(), topGradientColors[theme], GradientDrawable.Orientation.TOP_BOTTOM,
                radius, radius, radius, radius, radius, radius, radius, radius);
    }

    /**
     * Created when the class is initialised, so every caller shares one set of tables and the
     * radius computed once.
     */
    static BundleDrawableFactory instance = new BundleDrawableFactory();

    public static BundleDrawableFactory getInstance() {
        return instance;
    }
}
