package com.tormelin.reader.view.widget;

import android.view.View;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.ItemTransformation;

/**
 * Carousel item transform: the centre item at full size, each step away smaller (down to half)
 * and pulled in towards the centre so neighbours overlap it.
 */
public class CarouselTransformer implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = Math.max(0.5f, 1f - 0.2f * Math.abs(itemPositionToCenterDiff));
        float shift = -Math.signum(itemPositionToCenterDiff) * child.getMeasuredWidth() * (1f - scale) / 2f;
        return new ItemTransformation(scale, scale, shift, 0f);
    }
}
