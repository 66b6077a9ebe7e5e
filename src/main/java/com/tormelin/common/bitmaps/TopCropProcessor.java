/*
 * Makes a faded copy of the top or bottom of a bitmap: the width is capped at maxWidth, the height
 * follows the aspect ratio, and the source is sampled with one scale factor on both axes. Each
 * sampled channel above 128 is halved and the alpha is multiplied by alphaScale, one getPixel and
 * setPixel per target pixel.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

public class TopCropProcessor implements ImageProcessor {
    public static final String TAG = "TopCropProcessor";

    // 顶部对齐，裁切新图片时，以原图的顶部为基准
    public static final int ALIGN_TOP = 1;
    // 底部对齐，裁切新图片时，以原图的底部为基准
    public static final int ALIGN_BOTTOM = 2;

    /**
     * Target width divided by target height; it limits the output height for the capped width.
     */
    private final float aspectRatio;
    private final int maxWidth;
    /**
     * Multiplier on each pixel's alpha, capped at 255 in process.
     */
    private final float alphaScale;
    private int alignment = ALIGN_TOP; // 默认以原图顶部为基准进行裁切

    public TopCropProcessor(float aspectRatio, int maxWidth, float imgAlphaScale) {
        this.aspectRatio = aspectRatio;
        this.maxWidth = maxWidth;
        this.alphaScale = imgAlphaScale;
    }

    public TopCropProcessor(float aspectRatio, int maxWidth, float imgAlphaScale, int align) {
        this.aspectRatio = aspectRatio;
        this.maxWidth = maxWidth;
        this.alphaScale = imgAlphaScale;
        this.alignment = align;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap targetBitmap;

        // For a 1080x2400 source, maxWidth 540 and aspectRatio 0.75, width becomes 540 and height
        // min(2400, 720) = 720.
        width = Math.min(width, maxWidth);
        height = Math.max(0, Math.min(height, (int) (width / aspectRatio))); // 保证height>=0

        // A zero or negative size leaves nothing to draw, so the source itself is returned, not a
        // copy.
        if (width <= 0 || height <= 0) {
            return bitmap;
        }

        if (bitmap.isRecycled()) return null;

        targetBitmap = createTargetBitmap(width, height, bitmap);

        // The same factor serves both axes, so the area copied keeps the target's shape: 1080 /
        // 540 = 2.0 in the example above.
        float widthScale = (float) bitmap.getWidth() / width; // 宽度缩放比例

        float heightTopScale = 0; // 裁切新图片起始点在原图中的纵向偏移

        if (alignment == ALIGN_BOTTOM) { // 底部对齐时
            // Starts sampling where the scaled height ends at the source's bottom: 2400 - 720 *
            // 2.0 = 960 in the example, and 0 if the scaled height is taller than the source.
            heightTopScale = Math.max(0, bitmap.getHeight() - height * widthScale);
        }

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int sourceX = (int) (x * widthScale);
                int sourceY = (int) (y * widthScale + heightTopScale);
                // Rows past the source's height stop this column, leaving those target pixels as
                // created.
                if (sourceY >= bitmap.getHeight()) {
                    break;
                }
                if (bitmap.isRecycled()) return null;
                int pixelColor = bitmap.getPixel(sourceX, sourceY);
                int r = Color.red(pixelColor);
                if (r > 128) {
                    r = halve(r);
                }
                int g = Color.green(pixelColor);
                if (g > 128) {
                    g = halve(g);
                }
                int b = Color.blue(pixelColor);
                if (b > 128) {
                    b = halve(b);
                }
                int a = Color.alpha(pixelColor);
                // An alphaScale above 1 can push alpha past 255, hence the cap.
                int targetAlpha = Math.min(255, (int) (a * alphaScale));
                targetBitmap.setPixel(x, y, Color.argb(targetAlpha, r, g, b));
            }
        }
        return targetBitmap;
    }

    public Bitmap createTargetBitmap(int width, int height, Bitmap bitmap) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private int clamp(int value, int max, int min) {
        return Math.min(Math.max(value, min), max);
    }

    private int halve(int origin) {
        // Halves by integer division: 200 becomes 100.
        return origin * 2 / 4;
    }

}
