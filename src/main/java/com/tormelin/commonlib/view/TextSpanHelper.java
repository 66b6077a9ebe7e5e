package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.SpannableString;

/**
 * Scales the numbers in a text (see SpanTextUtils).
 */
public final class TextSpanHelper {
    private TextSpanHelper() {
    }

    public static SpannableString build(Context context, CharSequence text, float scale) {
        return new SpannableString(SpanTextUtils.scaleNumbers(context, text, scale));
    }
}
