package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.SpannableString;

/**
 * Scales the numbers in a text (see SpanTextUtils).
 */
public final class SpanUtils {
    private SpanUtils() {
    }

    public static SpannableString scaleText(Context context, CharSequence text, float scale) {
        return new SpannableString(SpanTextUtils.scaleNumbers(context, text, scale));
    }
}
