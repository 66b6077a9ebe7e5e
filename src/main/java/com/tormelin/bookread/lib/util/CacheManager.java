package com.tormelin.bookread.lib.util;

import android.graphics.Bitmap;

/** Settings of the reader's bitmap caches. */
public final class CacheManager {

    /** Pixel format of the bitmaps the reader makes for its pages and tiles. */
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    private CacheManager() {
    }
}
