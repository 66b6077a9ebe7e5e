/*
 * A Glide bitmap transformation that keeps the full source width and crops the height to width
 * times ratio, starting from the top-left corner. The ratio is also fed into the disk cache key,
 * so results made with different ratios are cached apart.
 */
package com.tormelin.reader.glideimageload;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tormelin.common.bitmaps.CropProcessor;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops the bitmap to its full width and a height of width * ratio.
 */
public class CropTransformation extends BitmapTransformation {
    float ratio;

    public CropTransformation(float ratio)  {
        this.ratio = ratio;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // outWidth and outHeight are ignored. For example, width 1080 with ratio 0.5 gives 540.0,
        // which the cast below truncates to 540.
        float newHeight = toTransform.getWidth() * ratio;
        CropProcessor processor = new CropProcessor(0, 0, toTransform.getWidth(), (int)newHeight);
        return processor.process(toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("com.tormelin.reader.glideimageload.CropTransformation".getBytes(CHARSET));
        // Adds the ratio's four raw float bytes after the class name, so two instances with equal
        // ratios share cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(ratio).array());
    }
}
