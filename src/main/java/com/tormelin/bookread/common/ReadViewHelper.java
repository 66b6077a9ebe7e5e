package com.tormelin.bookread.common;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormelin.bookread.setting.ReadSettings;

/** Views of the reading screen. */
public final class ReadViewHelper {
    private ReadViewHelper() {
    }

    /** The reading screen's root takes the background colour of the reading theme. */
    public static void setup(View contentView) {
        contentView.setBackgroundColor(ReadSettings.getInstance().getBackgroundColor());
    }

    /** A view drawn into a page bitmap is drawn in software. */
    public static void initView(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** Sets (or with null clears) a view's background; a missing view is skipped. */
    public static void applyBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
