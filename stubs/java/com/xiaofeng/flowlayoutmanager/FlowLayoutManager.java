/*
 * Stand-in for FlowLayoutManager (com.xiaofeng.android:flowlayoutmanager 1.2.3.2, not served
 * here): lays items out left to right, wrapping to a new line when the width is used up, each
 * line aligned left, right or centred; items beyond the given number of lines are not shown.
 */
package com.xiaofeng.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final int maxLines;
    private Alignment alignment = Alignment.LEFT;

    public FlowLayoutManager(int maxLines) {
        this.maxLines = maxLines;
    }

    public FlowLayoutManager setAlignment(Alignment alignment) {
        this.alignment = alignment;
        requestLayout();
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * Every item up to the line limit is laid out in one pass, and nothing scrolls because
     * canScrollVertically keeps its default of false; the library's manager scrolls vertically and
     * lays out only the visible rows.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int lines = 0;
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view) + margins(view, true);
            int h = getDecoratedMeasuredHeight(view) + margins(view, false);
            if (!line.isEmpty() && lineWidth + w > right - left) {
                placeLine(line, left, right, top, lineWidth);
                lines++;
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            if (maxLines > 0 && lines >= maxLines) {
                recycler.recycleView(view);
                break;
            }
            addView(view);
            line.add(view);
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        if (!line.isEmpty()) {
            placeLine(line, left, right, top, lineWidth);
        }
    }

    private static int margins(View view, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private void placeLine(List<View> line, int left, int right, int top, int lineWidth) {
        int x = alignment == Alignment.LEFT ? left
                : alignment == Alignment.RIGHT ? right - lineWidth
                : left + (right - left - lineWidth) / 2;
        for (View view : line) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            layoutDecorated(view, x + lp.leftMargin, top + lp.topMargin, x + lp.leftMargin + w, top + lp.topMargin + h);
            x += w + lp.leftMargin + lp.rightMargin;
        }
    }
}
