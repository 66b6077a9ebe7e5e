/*
 * Builds styled and clickable spans for fontc tags while Html.fromHtml parses text. Each opening
 * tag pushes its start offset and attributes onto a stack, and the matching closing tag pops them
 * and lays spans over the text appended in between, so nested fontc tags pair up correctly. The
 * click listener is read at click time, so release() also silences spans already built.
 */
package com.tormelin.commonlib.taghandler;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles the fontc tag of server and resource texts: color (#rrggbb), size (sp), and with
 * clickable='true' a link that reports its id attribute to the listener.
 * Example: {@code <fontc id='1' color='#ff2122' clickable='true'>Contact us</fontc>}.
 */
public class ClickableHtmlHandler implements Html.TagHandler {

    public interface OnLinkClickListener {
        void onLinkClick(View widget, int id);
    }

    private OnLinkClickListener listener;
    /**
     * Entries are {start offset as Integer, Attributes}. The attributes are taken at the opening
     * tag, while the parser still holds that element.
     */
    private final Deque<Object[]> open = new ArrayDeque<>();

    public ClickableHtmlHandler() {
    }

    public ClickableHtmlHandler(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /** Drops the listener; links stop reporting. */
    public void release() {
        listener = null;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"fontc".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            open.push(new Object[]{output.length(), HtmlTagHandler.attributes(xmlReader)});
            return;
        }
        // A closing tag with no matching opening tag is ignored.
        if (open.isEmpty()) {
            return;
        }
        Object[] entry = open.pop();
        int start = (Integer) entry[0];
        int end = output.length();
        Attributes attrs = (Attributes) entry[1];
        // An element with no text, such as start 5 and end 5, gets no span.
        if (attrs == null || start >= end) {
            return;
        }
        String color = attrs.getValue("color");
        if (color != null) {
            try {
                // A color Color.parseColor rejects leaves the text uncolored; the other attributes
                // still apply.
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color.trim())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
            }
        }
        String size = attrs.getValue("size");
        if (size != null) {
            try {
                // The true flag makes the size sp, so size='14' scales with the font setting.
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size.trim()), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException ignored) {
            }
        }
        if ("true".equalsIgnoreCase(attrs.getValue("clickable"))) {
            int id;
            try {
                // A missing id becomes the string "null", which fails to parse, so the link
                // reports id 0.
                id = Integer.parseInt(String.valueOf(attrs.getValue("id")).trim());
            } catch (NumberFormatException e) {
                id = 0;
            }
            final int linkId = id;
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onLinkClick(widget, linkId);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Keeps the link colour from ClickableSpan's default drawing but removes the
                    // underline.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
