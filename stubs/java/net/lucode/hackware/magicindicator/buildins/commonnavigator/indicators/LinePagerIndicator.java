/*
 * Stand-in for MagicIndicator's LinePagerIndicator (MagicIndicator 1.7.0, not served here): a
 * rounded line under the selected title that follows the page scroll.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** Line as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Line as wide as the title's content. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** Line of the set width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight, lineWidth, roundRadius, yOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<PositionData> positions = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Only the first colour is kept here, so the line stays one colour. MagicIndicator's own
     * LinePagerIndicator keeps the whole list and blends from the current page's colour to the
     * next one's as the pages scroll.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    private float left(PositionData p) {
        return mode == MODE_WRAP_CONTENT ? p.mContentLeft : mode == MODE_EXACTLY ? p.horizontalCenter() - lineWidth / 2 : p.mLeft;
    }

    private float right(PositionData p) {
        return mode == MODE_WRAP_CONTENT ? p.mContentRight : mode == MODE_EXACTLY ? p.horizontalCenter() + lineWidth / 2 : p.mRight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        PositionData current = positions.get(Math.max(0, Math.min(position, positions.size() - 1)));
        PositionData next = positions.get(Math.max(0, Math.min(position + 1, positions.size() - 1)));
        float l = left(current) + (left(next) - left(current)) * positionOffset;
        float r = right(current) + (right(next) - right(current)) * positionOffset;
        rect.set(l, getHeight() - lineHeight - yOffset, r, getHeight() - yOffset);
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
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
