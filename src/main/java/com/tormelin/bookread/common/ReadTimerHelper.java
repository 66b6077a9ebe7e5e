package com.tormelin.bookread.common;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Auto-scroll control of the reader. setRunning(true) prepares auto scroll (the reader starts the
 * scrolling itself a moment later), stop() ends it and tells the listener; while it runs, a touch
 * on the page shows or hides the speed panel and a shown panel pauses the scrolling.
 */
public class ReadTimerHelper {

    public interface TimerListener {
        void onTimerStarted(View view, boolean isToast, boolean isPrepareAutoScroll);

        void onModeChanged(int mode);

        void onSpeedChanged(int speed);

        void onTimerStopped(View view, boolean isToast);

        void onTimerReset();

        void onTimerIdle();
    }

    /** Marker for the reader's timer callback slot. */
    public interface TimerCallback {
    }

    private final ViewGroup container;
    private TimerListener listener;
    private boolean running, paused, panelVisible;

    private ReadTimerHelper(ViewGroup container) {
        this.container = container;
    }

    public static ReadTimerHelper create(Activity activity, ViewGroup container) {
        return new ReadTimerHelper(container);
    }

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    /** true prepares auto scroll; false makes the helper idle without a stop notice. */
    public void setRunning(boolean running) {
        if (this.running == running) {
            return;
        }
        this.running = running;
        paused = false;
        panelVisible = false;
        if (listener != null) {
            if (running) {
                listener.onTimerStarted(container, false, true);
            } else {
                listener.onTimerIdle();
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused && running;
    }

    /** A touch down while running shows the speed panel (pausing) or hides it (resuming); a null point hides it. */
    public void handleTouch(PointF point, boolean down) {
        if (!running || !down) {
            return;
        }
        panelVisible = point != null && !panelVisible;
        paused = panelVisible;
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }

    public void stop(boolean isToast) {
        boolean wasRunning = running;
        running = false;
        paused = false;
        panelVisible = false;
        if (wasRunning && listener != null) {
            listener.onTimerStopped(container, isToast);
        }
    }

    public void release() {
        running = false;
        listener = null;
    }
}
