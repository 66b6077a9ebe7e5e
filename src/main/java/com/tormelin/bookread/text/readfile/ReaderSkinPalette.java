/*
 * Holds fixed per-skin color tables for the reader's pay cards and applies them to views as text
 * colors, rounded solid backgrounds or gradient backgrounds. One shared instance is created
 * eagerly and reached through getInstance. Every apply method takes a skin index and does nothing
 * when the index falls outside its table, so an unknown skin leaves the view's current look
 * unchanged.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.changu.android.compat.ViewBackgroundHelper;

public class ReaderSkinPalette {
    private static ReaderSkinPalette instance = new ReaderSkinPalette();
    // All color tables are indexed by the reader skin
    private int[][] backgroundColors = new int[][]{
            new int[]{
                    Color.parseColor("#08343434"),
                    },
            new int[]{
                    Color.parseColor("#CCf6d09d"),
                    Color.parseColor("#CCffedd3"),
                    Color.parseColor("#CCfcdeb2")},
            new int[]{
                    Color.parseColor("#CCf6d5d5"),
                    Color.parseColor("#CCf8e9e6"),
                    Color.parseColor("#CCffc6c5")},
            new int[]{
                    Color.parseColor("#CCf4deff"),
                    Color.parseColor("#CCefe8f3"),
                    Color.parseColor("#CCf3dcff")},
            new int[]{
                    Color.parseColor("#CCff750f"),
                    Color.parseColor("#CCf88632"),
                    Color.parseColor("#CCf56b02")},
    };
    /**
     * This table and each one below hold one color per skin, five entries each, lining up with the
     * five background rows.
     */
    private int[] titleColors = new int[]{
            Color.parseColor("#333333"),
            Color.parseColor("#663221"),
            Color.parseColor("#9e424d"),
            Color.parseColor("#57399a"),
            Color.parseColor("#ffffff"),

    };
    private int[] subTitleColors = new int[]{
            Color.parseColor("#f56e7c"),
            Color.parseColor("#663221"),
            Color.parseColor("#9e424d"),
            Color.parseColor("#57399a"),
            Color.parseColor("#ffffff"),

    };
    private int[] tipBackgroundColors = new int[]{
            Color.parseColor("#1aff6fa6"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
    };
    private int[] tipTextColors = new int[]{
            Color.parseColor("#fd39a3"),
            Color.parseColor("#fe8231"),
            Color.parseColor("#a35aff"),
            Color.parseColor("#ff3e1f"),
            Color.parseColor("#fd39a3"),
    };
    private int[] buttonTextColors = new int[]{
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ff8200"),
    };

    private int[] buyBackgroundColors = new int[]{
            Color.parseColor("#fb606e"),
            Color.parseColor("#ec9a64"),
            Color.parseColor("#d5707d"),
            Color.parseColor("#a183e7"),
            Color.parseColor("#fffdfa"),
    };

    /**
     * Draws a top-left to bottom-right gradient with an 8dp corner radius. With five rows the
     * valid indexes are 0 to 4, so an index of 5 or -1 leaves the existing background in place.
     */
    public void applyBackground(View view, int index) {
        if (index >= 0 && index < backgroundColors.length) {
            final int backgroundRadius = ReaderUtils.dpToPx(8.0F);
            ViewBackgroundHelper.setBackground(view, DrawableUtils.getCenterGradientDrawable(view.getContext(), backgroundColors[index], GradientDrawable.Orientation.TL_BR,
                    0.2F, 0.2F, 0, 0, backgroundRadius));
        }
    }

    /**
     * radii goes straight to the drawable helper for per-corner rounding, while the fill is one
     * solid color from buyBackgroundColors.
     */
    public void applyBuyBackground(TextView tv, int index, float[] radii) {
        if (index >= 0 && index < buyBackgroundColors.length) {
            ViewCompat.setBackground(tv, DrawableUtils.getRadiiDrawable(tv.getContext(), buyBackgroundColors[index], radii));
        }
    }

    /**
     * Unlike the other apply methods, this one accepts a null TextView and simply does nothing
     * with it.
     */
    public void applyButtonTextColor(TextView tv, int index) {
        if (tv != null) {
            if (index >= 0 && index < buttonTextColors.length) {
                tv.setTextColor(buttonTextColors[index]);
            }
        }
    }

    public void applyTitleColor(TextView tv, int index) {
        if (index >= 0 && index < titleColors.length) {
            tv.setTextColor(titleColors[index]);
        }
    }

    public void applySubTitleColor(TextView tv, int index) {
        if (index >= 0 && index < subTitleColors.length) {
            tv.setTextColor(subTitleColors[index]);
        }
    }

    /**
     * The 7dp radius is converted to pixels on every call, before the rounded solid drawable is
     * built.
     */
    public void applyTipBackground(TextView tv, int index) {
        if (index >= 0 && index < tipBackgroundColors.length) {
            final int radius = ReaderUtils.dpToPx(7.0F);
            ViewCompat.setBackground(tv, DrawableUtils.getRoundDrawable(tv.getContext(), tipBackgroundColors[index], radius));
        }
    }

    public void applyTipTextColor(TextView tv, int index) {
        if (index >= 0 && index < tipTextColors.length) {
            tv.setTextColor(tipTextColors[index]);
        }
    }

    public static ReaderSkinPalette getInstance() {
        return instance;
    }
}
