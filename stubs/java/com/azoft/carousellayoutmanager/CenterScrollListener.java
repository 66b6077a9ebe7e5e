/* Stand-in for CarouselLayoutManager's CenterScrollListener (carousel 1.2.4, not served here): settles the nearest item in the centre. */
package com.azoft.carousellayoutmanager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lm instanceof CarouselLayoutManager) {
            int offset = ((CarouselLayoutManager) lm).getOffsetToCenter();
            if (offset != 0) {
                recyclerView.smoothScrollBy(offset, 0);
            }
        }
    }
}
