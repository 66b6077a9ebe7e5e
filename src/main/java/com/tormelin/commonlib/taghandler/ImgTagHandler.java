/*
 * Inserts an inline image for each img tag: the opening tag's src and attributes go to the getter,
 * and a returned drawable is placed as an ImageSpan at the current end of the text.
 */
package com.tormelin.commonlib.taghandler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * Handles img tags: puts the getter's drawable for the src attribute into the text.
 */
public class ImgTagHandler implements Html.TagHandler {
    private final Context context;
    private final ImageDrawableGetter getter;

    public ImgTagHandler(Context context, ImageDrawableGetter getter) {
        this.context = context;
        this.getter = getter;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the opening tag matters; img has no content to close over.
        if (!opening) {
            return;
        }
        Attributes attributes = HtmlTagHandler.attributes(xmlReader);
        String source = attributes == null ? null : attributes.getValue("src");
        // Without a src or a drawable, nothing is inserted.
        Drawable drawable = source == null ? null : getter.getDrawable(source, attributes);
        if (drawable != null) {
            int start = output.length();
            // The image span covers this one placeholder character, which it draws over.
            output.append('\uFFFC');
            output.setSpan(new ImageSpan(drawable, source), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
