package link;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.tormelin.commonlib.view.LinkSpan;

/**
 * Links of a message text: web addresses in plain text become links too; every link is drawn in
 * the given colour and, with a handler, a click hands its URL to the handler.
 */
public class LinkProcessor {

    public interface UrlHandler {
        /** @return true when the URL was handled */
        boolean handleUrl(String url);
    }

    /** Processes text in place and returns it. Without a handler the links keep their own click. */
    public static Spannable process(Spannable text, int color, UrlHandler handler) {
        if (handler != null) {
            SpannableString plain = new SpannableString(text.toString());
            if (Linkify.addLinks(plain, Linkify.WEB_URLS)) {
                for (URLSpan found : plain.getSpans(0, plain.length(), URLSpan.class)) {
                    int start = plain.getSpanStart(found);
                    int end = plain.getSpanEnd(found);
                    if (text.getSpans(start, end, URLSpan.class).length == 0) {
                        text.setSpan(new URLSpan(found.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (handler == null) {
                text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            text.removeSpan(span);
            text.setSpan(new LinkSpan(span.getURL(), color, (url, widget) -> handler.handleUrl(url)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
