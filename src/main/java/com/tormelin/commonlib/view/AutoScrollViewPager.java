package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that, with auto scroll on, turns to the next page (wrapping to the first) every scroll
 * interval, with a page change lasting the scroll velocity in ms; touching it pauses the turns.
 */
public class AutoScrollViewPager extends ViewPager {
    private long scrollInterval = 3000;
    private boolean autoScroll;
    private boolean touching;
    private boolean touchDraggable = true;
    private final Runnable turn = this::turnPage;

    /** Options of an auto-scrolling pager. */
    public static class Builder {
        boolean autoScroll;

        public Builder setAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
            return this;
        }
    }

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Public, so a screen can replay a page's scroll position to its page transformer. */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
    }

    public void setScrollInterval(long intervalMillis) {
        this.scrollInterval = intervalMillis;
        schedule();
    }

    /** Duration of an automatic page change, in ms. */
    public void setScrollVelocity(final int durationMillis) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, durationMillis);
                }
            });
        } catch (ReflectiveOperationException ignored) {
            // The pager keeps its own page-change duration.
        }
    }

    /** Whether the user may drag the pages by touch (on by default). */
    public void setTouchDraggable(boolean touchDraggable) {
        this.touchDraggable = touchDraggable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchDraggable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchDraggable && super.onTouchEvent(ev);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        schedule();
    }

    private void schedule() {
        removeCallbacks(turn);
        if (autoScroll && !touching && isAttachedToWindow()) {
            postDelayed(turn, scrollInterval);
        }
    }

    private void turnPage() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 1) {
            setCurrentItem((getCurrentItem() + 1) % count, true);
        }
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
