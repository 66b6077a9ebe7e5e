package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into a processed copy.
 */
public interface ImageProcessor {
    Bitmap process(Bitmap src);
}
