/*
 * Static helpers that set a view's background drawable; both methods pass the drawable straight to
 * View.setBackground, so they behave alike.
 */
package com.changu.android.compat;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Sets a view's background drawable. */
public final class ViewBackgroundHelper {
    private ViewBackgroundHelper() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void applyBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
