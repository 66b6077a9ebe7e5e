package com.changu.android.compat;

import android.content.Context;
import android.util.TypedValue;

/** dp to pixels with the context's display metrics. */
public final class DensityCompat {
    private DensityCompat() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
