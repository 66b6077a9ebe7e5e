/*
 * Sets item offsets for three layout cases. In a grid, the span index decides the left and right
 * gaps and the row group decides the top gap. In a list that cannot scroll horizontally, every
 * item gets startGap and endGap at its sides and verticalGap above all but the first. Otherwise
 * the items are treated as one horizontal row. The setters only change fields; the offsets are
 * read when items are next measured.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's items: startGap before the first column, gap between columns, endGap after the
 * last, and verticalGap between rows (grids and vertical lists).
 */
public class SimpleHGapItemDecorator extends RecyclerView.ItemDecoration {
    private int startGap, gap, endGap, verticalGap;

    public SimpleHGapItemDecorator(int startGap, int gap, int endGap) {
        setGaps(startGap, gap, endGap);
    }

    public void setGaps(int startGap, int gap, int endGap) {
        this.startGap = startGap;
        this.gap = gap;
        this.endGap = endGap;
    }

    public void setGap(int gap) { this.gap = gap; }
    public void setItemGap(int gap) { this.gap = gap; }
    public void updateGap(int gap) { this.gap = gap; }
    public void setEndGap(int endGap) { this.endGap = endGap; }
    public void setVerticalGap(int verticalGap) { this.verticalGap = verticalGap; }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spans = grid.getSpanCount();
            int column = lookup.getSpanIndex(position, spans);
            outRect.left = column == 0 ? startGap : gap;
            // Example with 3 spans: an item at span index 1 with span size 2 reaches 1 + 2 = 3 >=
            // 3, so it gets endGap on its right. An item at index 0 with size 1 gets startGap on
            // its left and no right gap.
            outRect.right = column + lookup.getSpanSize(position) >= spans ? endGap : 0;
            outRect.top = lookup.getSpanGroupIndex(position, spans) > 0 ? verticalGap : 0;
        } else if (lm != null && !lm.canScrollHorizontally()) {
            outRect.left = startGap;
            outRect.right = endGap;
            outRect.top = position > 0 ? verticalGap : 0;
        } else {
            // A null layout manager also lands here and is treated as a horizontal row: only the
            // first item gets startGap, and only the last gets endGap.
            outRect.left = position == 0 ? startGap : gap;
            outRect.right = position == state.getItemCount() - 1 ? endGap : 0;
        }
    }
}
