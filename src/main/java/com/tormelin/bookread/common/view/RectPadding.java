package com.tormelin.bookread.common.view;

/** Space kept free on each side of a drawn area, in pixels. */
public class RectPadding {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
