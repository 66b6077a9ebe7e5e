package com.tormelin.reader.bookstore;

import android.view.View;

/** The H-style rows' name for ReadNumHelper. */
public class ReadNumViewHelper extends ReadNumHelper {
    public ReadNumViewHelper(View group, int drawablePadding) {
        super(group, drawablePadding);
    }
}
