package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.taghandler.HtmlTagHandler;

import link.LinkProcessor;

/**
 * Server texts in HTML (b, font, a, img with the image getter, fontc) shown as styled text; line
 * breaks in the text are kept. clickable 1 lets the links of the text take clicks.
 */
public class RichTextHelper {

    static Spannable parse(String text, Html.ImageGetter imageGetter) {
        HtmlTagHandler tags = new HtmlTagHandler();
        tags.registerHandler("fontc", new ClickableHtmlHandler());
        String html = text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
        return new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tags));
    }

    /** The styled text, its links drawn in linkColor. */
    public static CharSequence createRichText(Context context, String text, Html.ImageGetter imageGetter, int linkColor) {
        return LinkProcessor.process(parse(text, imageGetter), linkColor, null);
    }

    public static void setRichText(Context context, TextView view, String text, Html.ImageGetter imageGetter, int clickable) {
        view.setText(parse(text, imageGetter));
        if (clickable == 1) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Like setRichText; web addresses become links too, drawn in linkColor and handed to handler. */
    public static void setRichTextWithLinks(Context context, TextView view, String text, Html.ImageGetter imageGetter,
                                            int clickable, int linkColor, LinkProcessor.UrlHandler handler) {
        view.setText(LinkProcessor.process(parse(text, imageGetter), linkColor, handler));
        if (clickable == 1) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
