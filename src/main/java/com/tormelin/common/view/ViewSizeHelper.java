package com.tormelin.common.view;

import android.view.View;

/**
 * Measures views outside layout (see ViewSizeUtils).
 */
public final class ViewSizeHelper {
    private ViewSizeHelper() {
    }

    public static int measureHeight(View view, int width) {
        return ViewSizeUtils.measureHeight(view, width);
    }
}
