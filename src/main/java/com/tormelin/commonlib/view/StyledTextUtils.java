package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * Text helpers: HTML with clickable links, and numbers scaled and coloured.
 */
public final class StyledTextUtils {
    private StyledTextUtils() {
    }

    /** Shows the HTML in the view with its links (a href) in the colour, reporting clicks. */
    public static void setClickableHtml(Context context, TextView view, String html, LinkSpan.OnLinkClickListener listener, int linkColor) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new LinkSpan(span.getURL(), linkColor, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static SpannableString buildScaledText(Context context, CharSequence text, float scale, int color) {
        return new SpannableString(SpanTextUtils.scaleAndColorNumbers(context, text, scale, color));
    }
}
