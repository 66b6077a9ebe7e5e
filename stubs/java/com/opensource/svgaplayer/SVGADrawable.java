/*
 * Stand-in for SVGAPlayer's SVGADrawable (SVGAPlayer-Android 2.6.1, not served here): draws a
 * still placeholder (a translucent rounded panel) instead of animation frames.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean stopped;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        paint.setColor(0x40FFFFFF);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void stop() {
        stopped = true;
        invalidateSelf();
    }

    /**
     * Stopped or cleared, nothing is drawn; otherwise one panel whose corner radius is a tenth of
     * the shorter side (750 by 500 gives 50).
     */
    @Override
    public void draw(Canvas canvas) {
        if (stopped || videoItem.isCleared()) {
            return;
        }
        float r = Math.min(getBounds().width(), getBounds().height()) / 10f;
        canvas.drawRoundRect(new RectF(getBounds()), r, r, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
