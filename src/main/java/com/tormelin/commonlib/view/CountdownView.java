/*
 * Counts down against SystemClock.elapsedRealtime with a posted Runnable that re-reads the clock
 * on every tick, so queue delays never make the shown time drift. start fixes the end time and
 * runs the first tick at once; each tick shows the time and then either reports the end or posts
 * itself again. Subclasses hook in through onCountdownTick, onCountdownEnd and showTime.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts down to an end time and shows the time left as "[N d ]HH:MM:SS". It ticks once a second
 * (or at the listener's interval) and reports the end once.
 */
public class CountdownView extends AppCompatTextView {
    /**
     * This is the end point in elapsedRealtime ms; remainTime is always recomputed from it, never
     * decremented.
     */
    private long endTime;
    private long remainTime;
    private boolean running;
    private boolean autoStop = true;
    private OnCountdownEndListener<CountdownView> endListener;
    protected int interval = 1000;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remainTime = Math.max(0, endTime - SystemClock.elapsedRealtime());
            showTime(remainTime);
            // running is cleared before onCountdownEnd, so the end is reported once and a listener
            // may call start again from inside it.
            if (remainTime <= 0) {
                running = false;
                onCountdownEnd();
            } else {
                onCountdownTick(remainTime);
                // The delay is capped by the time left, so the last tick lands on the end: with
                // 400 ms left and an interval of 1000, it posts in 400 ms.
                postDelayed(this, Math.min(interval, remainTime));
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down from the given milliseconds. */
    public void start(long millis) {
        // The pending tick is removed first so a restart never runs two tick chains. A zero or
        // negative millis shows 00:00:00 and reports the end synchronously.
        removeCallbacks(tick);
        remainTime = Math.max(0, millis);
        endTime = SystemClock.elapsedRealtime() + remainTime;
        running = true;
        tick.run();
    }

    public void setRemainingTime(long millis) {
        start(millis);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    /** Stops and clears the time shown. */
    public void reset() {
        stop();
        remainTime = 0;
        setText("");
    }

    /** Shows the given time left without counting. */
    public void updateTime(long millis) {
        stop();
        remainTime = Math.max(0, millis);
        showTime(remainTime);
    }

    /** Seconds left. */
    public int getLeftTime() {
        // This truncates: 1500 ms gives 1, while showTime rounds up and shows 00:00:02.
        return (int) (remainTime / 1000);
    }

    public long getRemainTime() {
        return remainTime;
    }

    /** With false the countdown keeps running while the view is off the window. */
    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener<CountdownView> listener) {
        this.endListener = listener;
    }

    protected void onCountdownTick(long remain) {
    }

    protected void onCountdownEnd() {
        if (endListener != null) {
            endListener.onEnd(this);
        }
    }

    protected void showTime(long millis) {
        // Seconds are rounded up, so 00:00:00 appears only at the end. For example, 90061000 ms is
        // 90061 s, which gives "1d 01:01:01"; hours wrap at 24 because whole days are shown
        // separately.
        long s = (millis + 999) / 1000;
        long days = s / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", (s / 3600) % 24, (s / 60) % 60, s % 60);
        setText(days > 0 ? days + "d " + time : time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching never clears running, so the countdown resumes here with the time that passed
        // while detached already subtracted.
        if (running) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoStop) {
            removeCallbacks(tick);
        }
    }

    /**
     * onTick calls onCountdownTick, and onFinish calls onEnd, onCountdownFinished and then
     * onCountdownEnd in turn, so overriding any one of them catches the calls that reach it.
     */
    public interface CountdownListener<T> {
        default void onTick(T view, long remainTime) {
            onCountdownTick(view, remainTime);
        }

        default void onCountdownTick(T view, long remainTime) {
        }

        default void onFinish(T view) {
            onEnd(view);
        }

        default void onEnd(T view) {
            onCountdownFinished(view);
        }

        default void onCountdownFinished(T view) {
            onCountdownEnd(view);
        }

        default void onCountdownEnd(T view) {
        }
    }

    public interface OnCountdownEndListener<T> {
        default void onEnd(T view) {
            onCountdownEnd(view);
        }

        default void onCountdownEnd(T view) {
        }
    }
}
