/*
 * Each helper hands the text and its argument to one SpanTextUtils call and wraps what comes back
 * in a new SpannableString; the private constructor keeps the class from being instantiated.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.SpannableString;

/**
 * Colours or scales the numbers in a text (see SpanTextUtils).
 */
public final class SpannableUtils {
    private SpannableUtils() {
    }

    public static SpannableString colorText(Context context, CharSequence text, int color) {
        return new SpannableString(SpanTextUtils.highlight(context, text, color));
    }

    public static SpannableString setRelativeSize(Context context, CharSequence text, float scale) {
        return new SpannableString(SpanTextUtils.scaleNumbers(context, text, scale));
    }
}
