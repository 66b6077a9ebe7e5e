package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.SpannableString;

/**
 * Scales the numbers in a text, or sets off its brace-marked part (see SpanTextUtils).
 */
public final class TextSpanHelper {
    private TextSpanHelper() {
    }

    public static SpannableString build(Context context, CharSequence text, float scale) {
        return new SpannableString(SpanTextUtils.scaleNumbers(context, text, scale));
    }

    /** A server text with its brace-marked part in bold, the braces dropped. */
    public static CharSequence format(Context context, String text) {
        return SpanTextUtils.createSpanText(context, text, 0, true, false, 0);
    }
}
