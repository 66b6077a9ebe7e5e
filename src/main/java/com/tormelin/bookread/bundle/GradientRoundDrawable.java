/*
 * Draws a rounded rectangle filled with a linear gradient whose start and end points are fractions
 * of the drawable's bounds. The gradient shader is built lazily on the first draw and cached until
 * the bounds change. Setters only update fields: a shader already built keeps its old points and
 * colors until the next bounds change clears it, while radius is read on every draw.
 */
package com.tormelin.bookread.bundle;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GradientRoundDrawable extends Drawable {
    private float[] positions;
    private int[] colors;
    /**
     * -1 marks a coordinate as unset; draw paints nothing until all four are at least 0.
     */
    private float startX = -1, startY = -1;
    private float endX = -1, endY = -1;

    /**
     *  圆角矩阵的半径
     */
    private float radius = 0;
    private Paint paint;
    private LinearGradient gradient;
    /**
     * Chains to the no-argument constructor so the paint exists before the fields are set;
     * positions stays null, which LinearGradient treats as evenly spaced colors.
     */
    public GradientRoundDrawable(float startX, float startY, float endX, float endY, @Nullable int[] colors,float radius){
        this();
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.colors = colors;
        this.radius = radius;
    }

    public GradientRoundDrawable() {
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Any failed check returns without painting anything: unset coordinates, no colors, or a
        // zero-sized bounds.
        if (gradient == null) {
            if (startX < 0 || startY < 0 || endX < 0 || endY < 0) {
                return;
            }

            if (colors == null || colors.length == 0) {
                return;
            }

            Rect rect = getBounds();
            if (rect.width() == 0 || rect.height() == 0) {
                return;
            }
            // With bounds left 10 and width 200, startX 0 and endX 1 give x0 10 and x1 210. With
            // startY and endY both 0.5, top 0 and height 40, both y values are 20, giving a
            // horizontal gradient.
            float x0 = rect.left + rect.width() * startX;
            float x1 = rect.left + rect.width() * endX;
            float y0 = rect.top + rect.height() * startY;
            float y1 = rect.top + rect.height() * endY;
            // 创建LinearGradient对象
            gradient = new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }

        // 根据半径指定角度
        // 绘制圆角矩形
        Rect rect = getBounds();

        canvas.drawRoundRect(rect.left,rect.top,rect.right,rect.bottom,radius,radius,paint);
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // Dropping the cached shader forces draw to rebuild it for the new size, since its points
        // are absolute pixels.
        gradient = null;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied to the shared paint, so it scales the whole gradient fill.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and gradient colors can leave
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public int[] getColors() {
        return colors;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public float[] getPositions() {
        return positions;
    }

    public float getRadius() {
        return radius;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }


    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }
}
