package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.tormelin.commonlib.smiley.Smileyhelper;

/**
 * Colours the numbers in a text (see SpanTextUtils); shows rich text with its smileys.
 */
public final class ViewTextHelper {
    private ViewTextHelper() {
    }

    public static SpannableString colorText(Context context, CharSequence text, int color) {
        return new SpannableString(SpanTextUtils.highlight(context, text, color));
    }

    /** The HTML text (see RichTextHelper) with its smiley codes drawn as smileys. */
    public static void setSmileyText(Context context, TextView view, String text, Html.ImageGetter imageGetter, int clickable) {
        view.setText(Smileyhelper.getInstance().convertSmileys(RichTextHelper.parse(text, imageGetter)));
        if (clickable == 1) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
