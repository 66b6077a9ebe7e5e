/*
 * Stands in for an image that loads later. A text layout can size it by its bounds right away, and
 * setDrawable later supplies the loaded drawable and asks the host to redraw. Until then, draw,
 * setAlpha and setColorFilter do nothing.
 */
package com.tormelin.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder drawable of an HTML image: keeps its bounds for layout and draws the real drawable
 * once it is set.
 */
public class UrlDrawable extends Drawable {
    private final String source;
    private Drawable drawable;

    public UrlDrawable(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Without this the host keeps showing the empty placeholder until something else redraws
        // it.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    /**
     * An alpha or color filter set before the drawable arrives is not stored, so it is not applied
     * later.
     */
    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
