/*
 * The navigator supplies each title's position through onPositionDataProvide. onPageScrolled then
 * blends the left and right edges of the current and next titles by the scroll offset and stores
 * them for onDraw. Nothing is drawn until a scroll callback has set edges with right beyond left.
 * onPageSelected does nothing, because scrolling alone moves the indicator.
 */
package com.tormelin.reader.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab indicator that draws a drawable at the bottom of the selected title and follows the page
 * scroll. Mode 0 stretches it over the title, inset by the x offset on each side; other modes
 * centre it at its own width.
 */
public class DrawablePagerIndicator extends View implements IPagerIndicator, widget.ItemView {
    private int mode;
    private int xOffset;
    private Drawable drawable;
    private List<PositionData> positions = new ArrayList<>();
    private float left, right;

    public DrawablePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setDrawableRes(@DrawableRes int resId) {
        drawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    private float left(PositionData p) {
        return mode == 0 || drawable == null ? p.mLeft + xOffset : p.horizontalCenter() - drawable.getIntrinsicWidth() / 2f;
    }

    private float right(PositionData p) {
        return mode == 0 || drawable == null ? p.mRight - xOffset : p.horizontalCenter() + drawable.getIntrinsicWidth() / 2f;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        // Both indices are clamped, so on the last page the next title is the current one and the
        // indicator stays in place.
        PositionData current = positions.get(Math.max(0, Math.min(position, positions.size() - 1)));
        PositionData next = positions.get(Math.max(0, Math.min(position + 1, positions.size() - 1)));
        // Halfway from a title spanning 0-100 to one spanning 100-220, in mode 0 with xOffset 10,
        // left = 10 + (110 - 10) * 0.5 = 60 and right = 90 + (210 - 90) * 0.5 = 150.
        left = left(current) + (left(next) - left(current)) * positionOffset;
        right = right(current) + (right(next) - right(current)) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || right <= left) {
            return;
        }
        // A drawable with no intrinsic height, such as a plain colour, gets a tenth of the view's
        // height and is drawn against the view's bottom edge.
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight() / 10;
        drawable.setBounds((int) left, getHeight() - height, (int) right, getHeight());
        drawable.draw(canvas);
    }
}
