/*
 * Builds a view background from two layers: a custom drawable that fills a rounded rectangle and
 * casts a blurred shadow, and a rounded left-to-right gradient drawn over it. Both layers share
 * the corner radius and the inset, so the gradient covers the shadow's fill and only the blurred
 * edge, shifted by (dx, dy), shows around it.
 */
package com.tormelin.commonlib.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * View backgrounds drawn in code.
 */
public final class ViewStyleUtils {
    private ViewStyleUtils() {
    }

    /**
     * A left-to-right gradient with rounded corners over a soft shadow in shadowColor, blurred by
     * shadowRadius and offset by (dx, dy). Both layers are inset by shadowRadius, so the shadow
     * spreads into that margin.
     */
    public static void setGradientShadowBackground(View view, int[] colors, int radius, int shadowColor, int shadowRadius, int dx, int dy) {
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradient.setCornerRadius(radius);
        Drawable shadow = new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                paint.setColor(shadowColor);
                paint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
                // The rectangle is filled with shadowColor as well, so it shows through any
                // see-through gradient colour; e.g. a 100x40 view with shadowRadius 6 gets an
                // 88x28 rounded box, with the blur spreading up to 6 px into the margin.
                canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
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
                // Reported as translucent because the blur fades out, so whatever lies beneath
                // must still be drawn.
                return PixelFormat.TRANSLUCENT;
            }
        };
        // Index 0 is drawn first, which puts the shadow under the gradient; the two setLayerInset
        // calls address the layers by these indexes.
        LayerDrawable background = new LayerDrawable(new Drawable[]{shadow, gradient});
        background.setLayerInset(0, shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        background.setLayerInset(1, shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        view.setBackground(background);
    }
}
