/*
 * Draws a one-line status strip showing clock time, reading percent and battery level through
 * PageInfoPainter with one shared Paint. Setters store the new value and invalidate, and onDraw
 * renders all three each pass. Width uses the default size rule, and height comes from
 * PageInfoPainter based on the paint, current padding and battery height.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.bookread.common.view.RectPadding;
import com.tormelin.bookread.util.ReaderUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StateBannerView extends View {

    /**
     * Captured during construction, so later padding changes affect measuring but not drawing.
     */
    private RectPadding padding = new RectPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

    private String percentText;

    private String timeText;

    private Paint paint;

    private float batteryWidth, batteryHeight;

    /**
     * Passed as is to PageInfoPainter; no range is enforced here.
     */
    private float battery;

    public StateBannerView(Context context) {
        this(context, null);
    }

    public StateBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setTextSize(ReaderUtils.dimenToPx(2, 10));

        batteryWidth = ReaderUtils.dimenToPx(1, 17);
        batteryHeight = ReaderUtils.dimenToPx(1, 9);

        // Starts with the current time, "0.0%" and an empty battery.
        updateTime();
        setPercent(0);
        setBattery(0);
    }

    private int measureWidth(int measure) {
        return View.getDefaultSize(getSuggestedMinimumWidth(), measure);
    }

    private int measureHeight(int heightMeasureSpec) {
        RectPadding pd = new RectPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
        return PageInfoPainter.measureHeight(heightMeasureSpec, paint, pd, batteryHeight);
    }

    public void updateTime() {
        // 24-hour time; it only changes when updateTime is called again.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        timeText = simpleDateFormat.format(date);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The last argument of each call is 0.
        PageInfoPainter.drawTimeInArea(canvas, paint, height, padding, timeText, 0);
        PageInfoPainter.drawPercentInArea(canvas, paint, width, height, padding, percentText, 0);
        PageInfoPainter.drawBatteryInArea(canvas, paint, width, height, padding, batteryWidth, batteryHeight, battery, 0);
    }

    public float getBattery() {
        return battery;
    }

    public void setBattery(float battery) {
        this.battery = battery;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPercent(float paramFloat) {
        // At least one integer digit and one decimal: 0.256 gives "25.6%", 1 gives "100.0%", 0
        // gives "0.0%".
        DecimalFormat df = new DecimalFormat("###0.0");
        percentText = df.format(paramFloat * 100.f) + "%";
        invalidate();
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height depends on text size and battery height, so setTextSize alone does not remeasure;
        // it only invalidates.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

}
