/*
 * A Glide transformation that blurs a bitmap by scaling it down to one eighth and back up with
 * filtering. It then draws a black layer over the result whose opacity is the brightness percent,
 * so a higher value gives a darker image. The brightness goes into the disk cache key, so each
 * darkness level is cached separately.
 */
package com.tormelin.reader.glideimageload;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs the bitmap (scaled down by 8 and back) and darkens it by brightness percent.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final int SAMPLING = 8;
    private final int brightness;

    public BlurTransformation(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // Math.max(1, ...) keeps each side at least 1px. Without it, a 5x5 bitmap would scale to
        // 0x0, which createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, w / SAMPLING), Math.max(1, h / SAMPLING), true);
        // The bitmap scales back to the input's own size, not to outWidth and outHeight.
        Bitmap result = Bitmap.createScaledBitmap(small, w, h, true);
        // Drawing with a Canvas needs a mutable bitmap, so an immutable result is first copied as
        // ARGB_8888.
        if (!result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The value is clamped to 0..100 and then mapped to 0..255. For example, brightness 40
        // gives 40*255/100 = 102.
        int alpha = Math.max(0, Math.min(100, brightness)) * 255 / 100;
        new Canvas(result).drawColor(Color.argb(alpha, 0, 0, 0));
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("BlurTransformation" + brightness).getBytes(Charset.forName("UTF-8")));
    }
}
