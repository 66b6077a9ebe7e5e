package com.tormelin.commonlib.taghandler;

import android.graphics.drawable.Drawable;

import org.xml.sax.Attributes;

/**
 * Supplies the drawable shown for an img tag.
 */
public interface ImageDrawableGetter {
    Drawable getDrawable(String source, Attributes attributes);

    /** The tag's attribute as a whole number ("42" or "42px"), or fallback when absent or not a number. */
    default int getIntAttribute(Attributes attributes, String name, int fallback) {
        String value = attributes == null ? null : attributes.getValue(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim().replace("px", ""));
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }
}
