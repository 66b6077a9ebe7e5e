package com.tormelin.reader.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Prepares a banner pager (a ViewPager2, or a plain RecyclerView) for use inside scrolling pages:
 * no over-scroll glow, and its list does not take part in the parent's nested scrolling.
 */
public final class BannerPager {
    private BannerPager() {
    }

    public static void setup(View view) {
        RecyclerView list = view instanceof ViewPager2 && ((ViewPager2) view).getChildAt(0) instanceof RecyclerView
                ? (RecyclerView) ((ViewPager2) view).getChildAt(0)
                : view instanceof RecyclerView ? (RecyclerView) view : null;
        if (list != null) {
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            list.setNestedScrollingEnabled(false);
        }
    }

    public static void configure(View view) {
        setup(view);
    }

    public static void initPager(View view) {
        setup(view);
    }

    public static void initRecyclerView(View view) {
        setup(view);
    }
}
