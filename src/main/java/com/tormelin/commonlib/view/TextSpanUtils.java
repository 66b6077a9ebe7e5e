package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.SpannableString;

/**
 * Scales and colours the numbers in a text (see SpanTextUtils).
 */
public final class TextSpanUtils {
    private TextSpanUtils() {
    }

    public static SpannableString createStyledText(Context context, CharSequence text, float scale, int color) {
        return new SpannableString(SpanTextUtils.scaleAndColorNumbers(context, text, scale, color));
    }
}
