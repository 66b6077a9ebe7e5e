/*
 * Adds spacing between the cells of a RecyclerView grid through item offsets, and paints those
 * gaps with one colour in onDraw. The Builder collects the two spacings and a colour resolved from
 * a resource. build hands them to the private constructor, and they never change after that.
 * getItemOffsets splits each column gap between neighbouring cells according to the column index.
 * onDraw paints strips to the right of and below every visible child.
 */
package com.tormelin.reader.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid (horizontal between columns, vertical between rows), filled
 * with a colour.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        horizontalSpace = builder.horizontalSpace;
        verticalSpace = builder.verticalSpace;
        // Without setColorRes the colour stays 0, which is fully transparent.
        paint.setColor(builder.color);
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpace;
        private int verticalSpace;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHorizontalSpace(int space) {
            horizontalSpace = space;
            return this;
        }

        public Builder setVerticalSpace(int space) {
            verticalSpace = space;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager counts as one column, so cells get no horizontal offset and
        // only the vertical gaps apply.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        outRect.left = column * horizontalSpace / spanCount;
        // Splitting the gap by column keeps the cell widths equal. With 3 spans and 30 px, columns
        // 0, 1 and 2 get left/right 0/20, 10/10 and 20/0, so each cell loses 20 and each gap
        // between columns totals 30.
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // Positions below spanCount form the first row and get no top space.
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpace, child.getBottom(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + horizontalSpace, child.getBottom() + verticalSpace, paint);
        }
    }
}
