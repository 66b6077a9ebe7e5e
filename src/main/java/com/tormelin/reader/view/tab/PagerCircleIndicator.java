/*
 * The setters store size, spacing and colours and request a redraw, and onDraw lays the circles
 * out in one horizontal row centred in the view. The selected index comes from onPageSelected and
 * is kept within the circle count. Scroll offsets are ignored, so the highlight jumps from dot to
 * dot instead of sliding.
 */
package com.tormelin.reader.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page dots: one circle per page, centred, the current page's in the choice colour.
 */
public class PagerCircleIndicator extends View implements IPagerNavigator {
    private int circleCount;
    private int radius;
    private int circleSpacing;
    private int choiceColor = Color.WHITE;
    private int unChoiceColor = Color.GRAY;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerCircleIndicator(Context context) {
        super(context);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        // Keeps the selection inside the new range: lowering the count from 5 to 3 with dot 4
        // selected moves the selection to dot 2, and a count of 0 resets it to 0.
        current = Math.max(0, Math.min(current, circleCount - 1));
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        invalidate();
    }

    public void setChoiceColor(int choiceColor) {
        this.choiceColor = choiceColor;
        invalidate();
    }

    public void setUnChoiceColor(int unChoiceColor) {
        this.unChoiceColor = unChoiceColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Row width: with 3 circles of radius 4 and spacing 6, this is 3*8 + 2*6 = 36 pixels. The
        // first centre is then placed half the leftover width plus one radius in from the left.
        float total = circleCount * 2f * radius + Math.max(0, circleCount - 1) * circleSpacing;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == current ? choiceColor : unChoiceColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + circleSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Modulo maps a looping pager's large positions onto the dots; for example, position 7
        // with 3 circles selects dot 1.
        current = circleCount > 0 ? position % circleCount : 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }
}
