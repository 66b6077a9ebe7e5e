/*
 * Draws one chapter name in a strip and hands both the height measurement and the drawing to
 * ChapterNamePainter. The text goes through one paint and linePaint is passed along beside it. The
 * setters for name, text color, line color and text size change the stored text or a paint, then
 * call invalidate so the next onDraw uses the new value. setPercent stores a value and redraws,
 * but onDraw never reads percent.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.bookread.common.view.RectPadding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;

public class StatePanelView extends View {
    private Paint textPaint;
    private Paint linePaint;

    private float percent;
    private String chapterName = "";

    /**
     * Set once when the field initializer runs, right after the View constructor has applied any
     * XML padding, and never refreshed. onDraw uses these values, while measureHeight reads the
     * current padding each time.
     */
    private RectPadding padding = new RectPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

    public StatePanelView(Context context) {
        this(context, null);
    }

    public StatePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xff000000);
        // The size is given in sp and converted to pixels, so it follows the user's font scale.
        textPaint.setTextSize(ReaderUtils.dimenToPx(TypedValue.COMPLEX_UNIT_SP, 10.0f));

        linePaint = new Paint();
        // The line color is read once from the ReadSettings singleton at construction. Later
        // changes to that setting reach this view only through setLinePaintColor.
        linePaint.setColor(ReadSettings.getInstance().getChapterLineColor());
    }

    private int measureWidth(int measureSpec) {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY and falls back to the
        // suggested minimum width only when the spec is UNSPECIFIED.
        return getDefaultSize(getSuggestedMinimumWidth(), measureSpec);
    }

    private int measureHeight(int measureSpec) {
        // A fresh padding is built here so that padding changed after construction still counts
        // toward the measured height.
        RectPadding padding = new RectPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        return ChapterNamePainter.measureHeight(measureSpec, textPaint, padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        // This local shadows the field, so only the drawn text is shortened to fit the width and
        // the stored full name stays unchanged for getChapterName.
        String chapterName = ChapterNamePainter.ellipsize(textPaint, width, padding, this.chapterName);
        ChapterNamePainter.drawChapterNameInArea(canvas, textPaint, width, height, padding, chapterName, linePaint, 0.0f);
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * A null or empty name is ignored and the previous name stays. A new name triggers a redraw.
     */
    public void setChapterName(String name) {
        if (!TextUtils.isEmpty(name)) {
            chapterName = name;
            invalidate();
        }
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public void setLinePaintColor(int linePaintColor) {
        linePaint.setColor(linePaintColor);
        invalidate();
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

}
