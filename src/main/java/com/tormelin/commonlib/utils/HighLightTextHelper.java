/*
 * Colours every case-insensitive match of a key in a text with the fixed HIGHLIGHT colour and
 * returns the result as a SpannableString.
 */
package com.tormelin.commonlib.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Marks every occurrence of a search key in a text (ignoring case). */
public final class HighLightTextHelper {
    public static final int HIGHLIGHT = Color.parseColor("#ff2122");

    private HighLightTextHelper() {
    }

    public static CharSequence highlight(String text, String key) {
        // Empty text gives a plain empty string, and an empty key gives the text with no spans.
        if (TextUtils.isEmpty(text)) return "";
        SpannableString s = new SpannableString(text);
        if (TextUtils.isEmpty(key)) return s;
        String t = text.toLowerCase(Locale.ROOT), k = key.toLowerCase(Locale.ROOT);
        // The search resumes after the end of each match, so matches never overlap: key "aa" in
        // "aaaa" marks 0-2 and 2-4.
        for (int i = t.indexOf(k); i >= 0; i = t.indexOf(k, i + k.length())) {
            s.setSpan(new ForegroundColorSpan(HIGHLIGHT), i, i + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
