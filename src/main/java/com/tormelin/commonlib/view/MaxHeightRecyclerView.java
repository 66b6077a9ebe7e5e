/*
 * Caps a RecyclerView's height. The constructor works out a pixel limit once, and every measure
 * pass turns the parent's height spec into an AT_MOST spec no larger than that limit.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView no taller than a maximum: the maxHeight XML attribute (in dp), or half the screen.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("maxHeight".equals(attrs.getAttributeName(i))) {
                // A resource reference such as a dimension resource wins and is read in pixels.
                int resId = attrs.getAttributeResourceValue(i, 0);
                if (resId != 0) {
                    maxHeight = context.getResources().getDimensionPixelSize(resId);
                    continue;
                }
                // A literal keeps only digits and dots, so "200dp" gives 200, which is 600 px at
                // density 3. Any unit is read as dp, and a value that won't parse leaves the
                // previous limit.
                String value = attrs.getAttributeValue(i).replaceAll("[^0-9.]", "");
                try {
                    maxHeight = (int) (Float.parseFloat(value) * density);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(heightSpec);
        // UNSPECIFIED carries no usable size, so the limit alone applies; otherwise the smaller of
        // the parent's size and the limit is used.
        int limit = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }
}
