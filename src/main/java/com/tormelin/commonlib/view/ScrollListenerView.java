/*
 * NestedScrollView that sends each scroll change to up to three optional listeners and keeps an
 * idle flag. The first change after idle reports busy, and every change reschedules a delayed
 * check that reports idle once changes stop.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view that reports scrolling: each scroll step (with its dy, or as a scroll type), and
 * when it turns idle or busy (idle = no scroll for 100 ms).
 */
public class ScrollListenerView extends NestedScrollView {
    /** Scroll type of a step that moves down / up. */
    public static final int SCROLL_DOWN = 1;
    public static final int SCROLL_UP = 2;
    private static final long IDLE_DELAY_MS = 100;

    public interface OnScrollListener {
        void onScroll(int scrollType);
    }

    public interface ScrollListener {
        void onScrollChanged(int dy);
    }

    public interface OnChangeStatusListener {
        void onStatusChange(boolean idle);
    }

    private OnScrollListener onScrollListener;
    private ScrollListener scrollListener;
    private OnChangeStatusListener statusListener;
    /**
     * Starts true so the first scroll reports busy. Only the scroll handler sets it false, and
     * only idleCheck sets it true.
     */
    private boolean idle = true;
    private final Runnable idleCheck = () -> {
        idle = true;
        if (statusListener != null) {
            statusListener.onStatusChange(true);
        }
    };

    public ScrollListenerView(Context context) {
        this(context, null);
    }

    public ScrollListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Both listener types are single-method interfaces taking one int, so a lambda needs a cast or
     * a typed variable to choose between the overloads.
     */
    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnChangeStatusListener(OnChangeStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // A change with no vertical movement (t equal to oldt) counts as SCROLL_UP.
            onScrollListener.onScroll(t > oldt ? SCROLL_DOWN : SCROLL_UP);
        }
        if (scrollListener != null) {
            // The difference is positive when moving down; for example, going from 120 to 150
            // gives 30.
            scrollListener.onScrollChanged(t - oldt);
        }
        if (idle) {
            idle = false;
            if (statusListener != null) {
                statusListener.onStatusChange(false);
            }
        }
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, IDLE_DELAY_MS);
    }
}
