package com.tormelin.commonlib.taghandler;

import android.graphics.drawable.Drawable;

import org.xml.sax.Attributes;

/**
 * Supplies the drawable shown for an img tag.
 */
public interface ImageDrawableGetter {
    Drawable getDrawable(String source, Attributes attributes);
}
