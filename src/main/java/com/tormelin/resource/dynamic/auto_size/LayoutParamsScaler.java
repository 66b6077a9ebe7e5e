/*
 * Multiplies positive widths and heights and all margins by one factor in place, rounding each to
 * the nearest pixel.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.view.ViewGroup;

/**
 * Scales layout params: fixed sizes and margins (wrap/match values stay).
 */
final class LayoutParamsScaler {
    private LayoutParamsScaler() {
    }

    static void scale(ViewGroup.LayoutParams params, float scale) {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and 0 stays 0; for example 100 at
        // 0.5 becomes 50.
        if (params.width > 0) {
            params.width = Math.round(params.width * scale);
        }
        if (params.height > 0) {
            params.height = Math.round(params.height * scale);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            // Start and end are read before setMargins, so they scale from their original values,
            // and they are written back only for relative margins.
            boolean relative = m.isMarginRelative();
            int start = m.getMarginStart();
            int end = m.getMarginEnd();
            m.setMargins(Math.round(m.leftMargin * scale), Math.round(m.topMargin * scale),
                    Math.round(m.rightMargin * scale), Math.round(m.bottomMargin * scale));
            if (relative) {
                m.setMarginStart(Math.round(start * scale));
                m.setMarginEnd(Math.round(end * scale));
            }
        }
    }
}
