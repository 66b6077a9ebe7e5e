/*
 * Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager:carousel 1.2.4, not served
 * here): a horizontal carousel with the current item in the centre and up to maxVisibleItems on
 * each side (wrapping round when circular); a post-layout listener transforms each item by its
 * distance from the centre, and listeners hear when the centre item changes.
 */
package com.azoft.carousellayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooth scrolling to a position is not overridden here, so RecyclerView's default only logs an
 * error, whereas the library scrolls smoothly to the position.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;

    public interface PostLayoutListener {
        ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final int orientation;
    private final boolean circleLayout;
    private PostLayoutListener postLayoutListener;
    private final List<OnCenterItemSelectionListener> listeners = new ArrayList<>();
    private int maxVisibleItems = 2;
    private int itemWidth;
    private int scrollOffset;
    private int centerItem = -1;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener listener) {
        this.postLayoutListener = listener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        listeners.add(listener);
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only horizontal scrolling exists here; the library also lays items out and scrolls
     * vertically.
     */
    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0 || itemWidth == 0) {
            return 0;
        }
        int pos = Math.round((float) scrollOffset / itemWidth);
        return ((pos % count) + count) % count;
    }

    /** Pixels to scroll so that the nearest item sits in the centre. */
    public int getOffsetToCenter() {
        if (itemWidth == 0) {
            return 0;
        }
        return Math.round((float) scrollOffset / itemWidth) * itemWidth - scrollOffset;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || itemWidth == 0) {
            return 0;
        }
        int target = scrollOffset + dx;
        if (!circleLayout) {
            target = Math.max(0, Math.min(target, (getItemCount() - 1) * itemWidth));
        }
        int consumed = target - scrollOffset;
        scrollOffset = target;
        layout(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Before the first layout itemWidth is 0, so the offset becomes 0 and the carousel opens
        // on item 0, where the library keeps the position pending until layout.
        scrollOffset = position * itemWidth;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        layout(recycler);
    }

    private void layout(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (itemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemWidth = Math.max(1, getDecoratedMeasuredWidth(first));
            recycler.recycleView(first);
        }
        float center = (float) scrollOffset / itemWidth;
        int centerIndex = Math.round(center);
        for (int i = centerIndex - maxVisibleItems; i <= centerIndex + maxVisibleItems; i++) {
            int position = circleLayout ? ((i % count) + count) % count : i;
            if (position < 0 || position >= count || (!circleLayout && i != position)) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view, i < centerIndex ? 0 : getChildCount());
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            float diff = i - center;
            int left = Math.round(getWidth() / 2f + diff * itemWidth - w / 2f);
            int top = (getHeight() - h) / 2;
            layoutDecorated(view, left, top, left + w, top + h);
            if (postLayoutListener != null) {
                ItemTransformation t = postLayoutListener.transformChild(view, diff, orientation);
                if (t != null) {
                    view.setScaleX(t.scaleX);
                    view.setScaleY(t.scaleY);
                    view.setTranslationX(t.translationX);
                    view.setTranslationY(t.translationY);
                }
            }
        }
        int current = getCenterItemPosition();
        if (current != centerItem) {
            centerItem = current;
            for (OnCenterItemSelectionListener listener : listeners) {
                listener.onCenterItemChanged(current);
            }
        }
    }
}
