/*
 * ViewPager whose swipe handling is gated by one flag, which is false by default. While the flag
 * is off, both touch hooks return false without reaching the base class.
 */
package com.tormelin.commonlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores swipes unless paging is enabled; pages still change through
 * setCurrentItem.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean pagingEnabled;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, the short circuit skips super, so the pager never starts a drag and
        // touches stay with the pages' children.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
