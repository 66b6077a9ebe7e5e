package com.tormelin.commonlib.common;

/** A screen that popups can dim: alpha 0 clears the dim, up to 255 for black. */
public interface DimmableScreen {
    void setAlpha(int alpha);
}
