package com.tormelin.resource.dynamic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Drawables that replace the app's own; null where it has none.
 */
public interface DrawableRepository {
    void reset();

    void setLocale(Locale locale);

    Drawable getDrawable(int id, Resources.Theme theme);
}
