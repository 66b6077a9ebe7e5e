package com.tormelin.commonlib.view;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page callback that reports only real page changes (a page selected again is not reported).
 */
public abstract class OnPageChangeCallBack2 extends ViewPager2.OnPageChangeCallback {
    private int current = -1;

    @Override
    public void onPageSelected(int position) {
        if (position != current) {
            current = position;
            onPageChanged(position);
        }
    }

    public abstract void onPageChanged(int position);
}
