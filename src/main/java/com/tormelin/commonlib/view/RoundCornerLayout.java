/*
 * Clips a FrameLayout's children to a rounded rectangle. The radii come from the rRadius attribute
 * at construction or from setCornerRadii later. Each draw rebuilds a path over the current size
 * and clips only the children's drawing to it.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tormelin.commonlib.R;

/**
 * Frame whose content is clipped to rounded corners: all at the rRadius attribute, or each set by
 * setCornerRadii (top left, top right, bottom right, bottom left).
 */
public class RoundCornerLayout extends FrameLayout {
    /**
     * Holds eight values, an x and a y radius per corner, in the order Path.addRoundRect expects.
     * Each corner uses one value for both, so corners are circular arcs.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner);
        float radius = a.getDimension(R.styleable.RoundCorner_rRadius, 0f);
        // The attribute is read before recycling; with no attribute the radius is 0 and the
        // corners stay square.
        a.recycle();
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Restoring to this saved count keeps the clip from reaching anything drawn after the
        // children.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
