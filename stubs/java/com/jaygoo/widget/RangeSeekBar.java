/*
 * Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar 3.0.0, not served here): a
 * single-thumb seek bar over [min, max] (XML attributes rsb_min / rsb_max, default 0..100). It
 * draws a track, the progress and a thumb, moves with touch and reports to its
 * OnRangeChangedListener.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private final SeekBar leftSeekBar = new SeekBar();
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultColor = Color.LTGRAY;
    private int progressColor = Color.parseColor("#ff4141");

    /** The thumb of the bar. */
    public class SeekBar {
        float progress;

        public float getProgress() {
            return progress;
        }
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only rsb_min and rsb_max are read here; the library also reads its other rsb_
            // attributes, such as mode and colors.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rsb_min".equals(name)) {
                    min = attrs.getAttributeFloatValue(i, min);
                } else if ("rsb_max".equals(name)) {
                    max = attrs.getAttributeFloatValue(i, max);
                }
            }
        }
        leftSeekBar.progress = min;
    }

    /**
     * The library throws IllegalArgumentException when max is not above min; this stub accepts any
     * pair.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setValue(leftSeekBar.progress, false);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setProgress(float value) {
        setValue(value, false);
    }

    public void setProgressDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void setValue(float value, boolean fromUser) {
        leftSeekBar.progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, max, fromUser);
        }
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    private float valueAt(float x) {
        float r = thumbRadius();
        float width = Math.max(1f, getWidth() - 2 * r);
        return min + (max - min) * Math.max(0f, Math.min(1f, (x - r) / width));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                setValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setValue(valueAt(event.getX()), true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        float end = getWidth() - r;
        float x = r + (end - r) * (max > min ? (leftSeekBar.progress - min) / (max - min) : 0f);
        paint.setStrokeWidth(r / 2);
        paint.setColor(defaultColor);
        canvas.drawLine(r, cy, end, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(r, cy, x, cy, paint);
        canvas.drawCircle(x, cy, r, paint);
    }
}
