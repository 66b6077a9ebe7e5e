/*
 * Builds a horizontal strip of tab views from the TabFragmentParam list of the pager's
 * TabFragmentAdapter and keeps the strip in step with the pager. setupWithPager rebuilds the strip
 * and registers a page callback. A page selection, whether from a swipe or a tab click, goes
 * through showSelected, which restyles every holder and scrolls the chosen tab toward the centre.
 * The pager's scroll-state changes are passed on to the optional OnScrollListener.
 */
package com.tormelin.reader.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * A scrolling strip of tabs bound to a ViewPager2 whose adapter is a TabFragmentAdapter: one tab
 * view per page, a click selects the page, the selected tab shows its selected style and is
 * scrolled into view.
 */
public class TabPagerLayout extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrollStateChanged(int newState);
    }

    private final LinearLayout tabContainer;
    private ViewPager2 pager;
    private OnScrollListener onScrollListener;
    /**
     * This is the adapter's live list, so a later setData changes it under the strip; the tab
     * views are rebuilt only by another setupWithPager call.
     */
    private List<TabFragmentParam> tabs;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            showSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(state);
            }
        }
    };

    public TabPagerLayout(Context context) {
        this(context, null);
    }

    public TabPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content width lets the row grow past the visible width, which is what lets the
        // strip scroll.
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The group the tab views go in. */
    public ViewGroup getViewGroup() {
        return tabContainer;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setupWithPager(ViewPager2 pager) {
        if (this.pager != null) {
            // Unregistering from the old pager keeps its page changes from restyling this strip.
            this.pager.unregisterOnPageChangeCallback(pageCallback);
        }
        this.pager = pager;
        tabContainer.removeAllViews();
        tabs = pager.getAdapter() instanceof TabFragmentAdapter ? ((TabFragmentAdapter) pager.getAdapter()).getData() : null;
        // If the adapter is not a TabFragmentAdapter, the strip stays empty and no callback is
        // registered.
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabItemHolder holder = tabs.get(i).holder;
            if (holder == null) {
                continue;
            }
            holder.bindParam(tabs.get(i));
            View view = holder.itemView;
            // addView would throw for a view that still has a parent, so the view is detached
            // first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Tabs with no holder are skipped, but the captured index is still the pager position,
            // so a click selects the right page.
            final int index = i;
            view.setOnClickListener(v -> selectTab(index));
            tabContainer.addView(view);
        }
        pager.registerOnPageChangeCallback(pageCallback);
        showSelected(pager.getCurrentItem());
    }

    public void selectTab(int index) {
        if (pager != null && tabs != null && index >= 0 && index < tabs.size()) {
            // The page changes without animation; showSelected is called directly so the styles
            // change at once instead of waiting for the page callback.
            pager.setCurrentItem(index, false);
            showSelected(index);
        }
    }

    private void showSelected(int position) {
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabItemHolder holder = tabs.get(i).holder;
            if (holder != null) {
                holder.setSelected(i == position);
            }
        }
        if (position >= 0 && position < tabs.size() && tabs.get(position).holder != null) {
            View tab = tabs.get(position).holder.itemView;
            // Centres the tab. In a strip 1000 wide, a tab at left 1200 that is 200 wide scrolls
            // to 1200 - 400 = 800; a tab at left 100 would give -300, which is clamped to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }
}
