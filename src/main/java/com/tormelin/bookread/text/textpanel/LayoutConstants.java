package com.tormelin.bookread.text.textpanel;

import android.content.Context;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * The page's margins in pixels, taken from the reading settings (stored in dp) when init runs.
 * The layout classes read them under several names; each name holds the margin of its side.
 */
public final class LayoutConstants {
    public static int LEFT_MARGIN, PAGE_LEFT, paddingLeft, marginLeft, SIDE_PADDING;
    public static int RIGHT_MARGIN, PAGE_RIGHT, paddingRight, marginRight, rightMargin, pageRightMargin, RIGHT_PADDING;
    public static int TOP_MARGIN, PAGE_TOP, paddingTop, topMargin, TOP_PADDING;
    public static int BOTTOM_MARGIN, PAGE_BOTTOM, bottomMargin, BOTTOM_PADDING;
    /** x of a line's first character. */
    public static float LINE_START_X;

    private LayoutConstants() {
    }

    public static void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        ReadSettings s = ReadSettings.getInstance();
        int left = Math.round(s.getPaddingLeft() * density);
        int right = Math.round(s.getPaddingRight() * density);
        int top = Math.round(s.getPaddingTop() * density);
        int bottom = Math.round(s.getPaddingBottom() * density);
        LEFT_MARGIN = PAGE_LEFT = paddingLeft = marginLeft = SIDE_PADDING = left;
        RIGHT_MARGIN = PAGE_RIGHT = paddingRight = marginRight = rightMargin = pageRightMargin = RIGHT_PADDING = right;
        TOP_MARGIN = PAGE_TOP = paddingTop = topMargin = TOP_PADDING = top;
        BOTTOM_MARGIN = PAGE_BOTTOM = bottomMargin = BOTTOM_PADDING = bottom;
        LINE_START_X = left;
    }

    /** The content's left and top offsets. */
    public static int[] getContentOffsets() {
        return new int[]{LEFT_MARGIN, TOP_MARGIN};
    }
}
