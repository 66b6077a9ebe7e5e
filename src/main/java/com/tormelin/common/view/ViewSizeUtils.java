package com.tormelin.common.view;

import android.view.View;

/**
 * Measures views outside layout.
 */
public final class ViewSizeUtils {
    private ViewSizeUtils() {
    }

    /** The view's natural width (measured without limits). */
    public static int getMeasuredWidth(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }

    /** The height the view wants at the given width. */
    public static int measureHeight(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
