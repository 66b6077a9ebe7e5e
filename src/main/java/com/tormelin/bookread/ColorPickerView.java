package com.tormelin.bookread;

/** The reading-theme colour picker's values; only its "nothing picked" value is used here. */
public final class ColorPickerView {
    /** A picker point or transparency that was never set (stored schemes write "null"). */
    public static final String DEFAULT_VALUE = "-1";

    private ColorPickerView() {
    }
}
