package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.SpannableString;

/**
 * Colours the numbers in a text (see SpanTextUtils).
 */
public final class TextStyleUtils {
    private TextStyleUtils() {
    }

    public static SpannableString colorize(Context context, CharSequence text, int color) {
        return new SpannableString(SpanTextUtils.highlight(context, text, color));
    }
}
