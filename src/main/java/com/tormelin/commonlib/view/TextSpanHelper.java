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

    /** A server text with its brace-marked part ("Get {500} coins") set in bold, the braces dropped. */
    public static SpannableString format(Context context, CharSequence text) {
        return new SpannableString(SpanTextUtils.createSpanText(context, text, 0, true, false, 0));
    }
}
