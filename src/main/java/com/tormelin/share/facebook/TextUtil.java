/*
 * True for null or zero-length text; whitespace counts as text.
 */
package com.tormelin.share.facebook;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
