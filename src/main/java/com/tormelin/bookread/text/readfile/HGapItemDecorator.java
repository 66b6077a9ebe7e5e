package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a horizontal list's items by itemGap, with optional gaps before the first item and after
 * the last. updateGap spreads the items evenly over a given width.
 */
public class HGapItemDecorator extends RecyclerView.ItemDecoration {
    private int itemGap, startGap, endGap;
    private boolean includeStart, includeEnd;

    public HGapItemDecorator() {
        this(0);
    }

    public HGapItemDecorator(int gap) {
        itemGap = startGap = endGap = gap;
    }

    public void setGap(int gap) { itemGap = startGap = endGap = gap; }
    public void setItemGap(int gap) { itemGap = gap; }
    public void setEdgeGap(int gap) { startGap = endGap = gap; }
    public void setLeftGap(int gap) { startGap = gap; }
    public void setRightGap(int gap) { endGap = gap; }
    public void setIncludeEdge(boolean include) { includeStart = includeEnd = include; }
    public void setIncludeStart(boolean include) { includeStart = include; }
    public void setIncludeEnd(boolean include) { includeEnd = include; }
    public void setStartGap(boolean include) { includeStart = include; }
    public void setEndGap(boolean include) { includeEnd = include; }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.left = position == 0 ? (includeStart ? startGap : 0) : itemGap;
        outRect.right = position == state.getItemCount() - 1 && includeEnd ? endGap : 0;
    }

    /**
     * Sets the gaps so the list's items, as wide as its first laid-out child, fill width evenly.
     * Returns whether the gap changed (the list is then laid out again).
     */
    public static boolean updateGap(RecyclerView list, HGapItemDecorator decorator, int width) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        View first = list.getChildCount() > 0 ? list.getChildAt(0) : null;
        if (count == 0 || first == null || first.getWidth() == 0) {
            return false;
        }
        int spaces = count - 1 + (decorator.includeStart ? 1 : 0) + (decorator.includeEnd ? 1 : 0);
        int gap = spaces == 0 ? 0 : Math.max(0, (width - count * first.getWidth()) / spaces);
        if (gap == decorator.itemGap) {
            return false;
        }
        decorator.setGap(gap);
        list.invalidateItemDecorations();
        return true;
    }

    public static boolean adjustGap(RecyclerView list, HGapItemDecorator decorator, int width) {
        return updateGap(list, decorator, width);
    }
}
