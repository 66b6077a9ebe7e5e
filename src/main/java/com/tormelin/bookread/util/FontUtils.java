package com.tormelin.bookread.util;

import android.content.Context;
import android.graphics.Typeface;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.FontManager;

/** The reader's fonts for text drawn outside the page (pay hints, panels). */
public final class FontUtils {

    private FontUtils() {
    }

    /** The typeface chosen in the reading settings; the default one when its file is missing. */
    public static Typeface getTypeface(Context context) {
        return FontManager.loadTypeface(ReadSettings.getInstance().getTypefaceName());
    }
}
