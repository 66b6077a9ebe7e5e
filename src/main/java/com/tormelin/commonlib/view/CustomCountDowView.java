/*
 * Keeps CountdownView's timing and replaces only showTime and the two hooks. Each tick rebuilds
 * the text as a spannable in which every number is wrapped in a BlockSpan and each separator
 * carries its own colour span. BlockSpan reads the style fields when the text is measured and
 * drawn, and each setter re-renders the current remaining time at once. Ticks and the end are
 * forwarded to a CountdownListener, whose setter also sets the tick interval.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Countdown shown as blocks "[N d] HH : MM : SS": each number on a rounded block of its own colour
 * and minimum width, with a gap on each side; reports each tick and the end to its listener.
 */
public class CustomCountDowView extends CountdownView {
    private CountdownListener<CustomCountDowView> listener;
    private int timeTextColor = Color.WHITE;
    private int timeBgColor = Color.TRANSPARENT;
    private int timeBgWidth;
    private int wordTextColor = Color.BLACK;
    private int dayWordColor = Color.BLACK;
    private int dayWordTextSize;
    private int spacingLeft, spacingRight;

    public CustomCountDowView(Context context) {
        this(context, null);
    }

    public CustomCountDowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports every interval (ms) and the end to the listener. */
    public void setCountdownListener(int intervalMillis, CountdownListener<CustomCountDowView> listener) {
        // The interval is clamped to at least 1 ms because it is the base tick's repost delay.
        // This method only stores the listener; counting starts with start or startCountDown.
        this.interval = Math.max(intervalMillis, 1);
        this.listener = listener;
    }

    public void setCountDownListener(int intervalMillis, CountdownListener<CustomCountDowView> listener) {
        setCountdownListener(intervalMillis, listener);
    }

    public void setOnCountdownListener(int intervalMillis, CountdownListener<CustomCountDowView> listener) {
        setCountdownListener(intervalMillis, listener);
    }

    /**
     * This only sets the interval and the listener; counting begins with startCountDown.
     */
    public void startCountdown(int intervalMillis, CountdownListener<CustomCountDowView> listener) {
        setCountdownListener(intervalMillis, listener);
    }

    public void startCountDown(long millis) {
        start(millis);
    }

    public void stopCountDown() {
        stop();
    }

    @Override
    protected void onCountdownTick(long remain) {
        if (listener != null) {
            listener.onTick(this, remain);
        }
    }

    @Override
    protected void onCountdownEnd() {
        // The base class notifies the end listener first, and then the countdown listener gets
        // onFinish.
        super.onCountdownEnd();
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    public void setTimeTextColor(int color) {
        timeTextColor = color;
        refresh();
    }

    public void setTimeBgColor(int color) {
        timeBgColor = color;
        refresh();
    }

    public void setTimeBgWidth(int width) {
        timeBgWidth = width;
        refresh();
    }

    public void setWordTextColor(int color) {
        wordTextColor = color;
        refresh();
    }

    public void setDayWordTxtColor(int color) {
        dayWordColor = color;
        refresh();
    }

    public void setWordDayTextSize(int sizePx) {
        dayWordTextSize = sizePx;
        refresh();
    }

    /** Gap in pixels left and right of each time block. */
    public void setItemSpacing(int left, int right) {
        spacingLeft = left;
        spacingRight = right;
        refresh();
    }

    public void setSpacing(int left, int right) {
        setItemSpacing(left, right);
    }

    private void refresh() {
        // Re-renders from getRemainTime, so style changes show at once even while stopped; before
        // any start that value is 0 and shows 00:00:00.
        showTime(getRemainTime());
    }

    @Override
    protected void showTime(long millis) {
        long s = (millis + 999) / 1000;
        long days = s / 86400;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (days > 0) {
            block(sb, String.valueOf(days));
            int start = sb.length();
            sb.append("d");
            sb.setSpan(new ForegroundColorSpan(dayWordColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The day word's size is in pixels and applies only when it is above 0; otherwise the
            // view's text size is used.
            if (dayWordTextSize > 0) {
                sb.setSpan(new android.text.style.AbsoluteSizeSpan(dayWordTextSize), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        long[] parts = {(s / 3600) % 24, (s / 60) % 60, s % 60};
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                int start = sb.length();
                sb.append(":");
                // Separators are plain characters rather than blocks, so they get no background
                // and no spacing.
                sb.setSpan(new ForegroundColorSpan(wordTextColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            block(sb, String.format(Locale.US, "%02d", parts[i]));
        }
        setText(sb);
    }

    private void block(SpannableStringBuilder sb, String text) {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new BlockSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The class is inner, not static, so it reads the current colours, width and spacing each time
     * the text is laid out or drawn.
     */
    private class BlockSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width is the text width plus a third of the text size, raised to timeBgWidth.
            // Text 34 px wide at size 30 gives 44, and a timeBgWidth of 50 makes it 50; spacing of
            // 4 and 4 then reserves 58. fm is left untouched, so the line height stays that of the
            // text.
            int width = (int) Math.max(paint.measureText(text, start, end) + 2 * paint.getTextSize() / 6, timeBgWidth);
            return spacingLeft + width + spacingRight;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float textWidth = paint.measureText(text, start, end);
            // This must match getSize's formula, or the block would be drawn wider or narrower
            // than the space reserved for it.
            float width = Math.max(textWidth + 2 * paint.getTextSize() / 6, timeBgWidth);
            float left = x + spacingLeft;
            int color = paint.getColor();
            // With a transparent background no block is drawn, only the centred text; the corner
            // radius is a sixth of the line height.
            if (timeBgColor != Color.TRANSPARENT) {
                paint.setColor(timeBgColor);
                float r = (bottom - top) / 6f;
                canvas.drawRoundRect(new RectF(left, top, left + width, bottom), r, r, paint);
            }
            paint.setColor(timeTextColor);
            canvas.drawText(text, start, end, left + (width - textWidth) / 2, y, paint);
            // The paint is shared with the rest of the line, so its colour is restored for the
            // text that follows.
            paint.setColor(color);
        }
    }
}
