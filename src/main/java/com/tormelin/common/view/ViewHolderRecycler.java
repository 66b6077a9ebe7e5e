/*
 * Static helpers that walk the attached children of a RecyclerView, or the RecyclerView found as a
 * ViewPager2's first child. They either call onUpdate on holders, rebind their positions or detach
 * the list through RecyclerUtils. Both child walks skip children without an adapter position.
 */
package com.tormelin.common.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.commonlib.view.RecyclerUtils;

public abstract class ViewHolderRecycler {
    public static void releaseChildViewHolders(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // NO_POSITION marks a child with no adapter position, such as one being removed; its
            // holder gets no onUpdate.
            if (recyclerView.getChildAdapterPosition(child) == RecyclerView.NO_POSITION)
                continue;
            RecyclerView.ViewHolder chileViewHolder = recyclerView.getChildViewHolder(child);
            // Only holders that implement UpdateListener are called; the rest are left alone.
            if (chileViewHolder instanceof UpdateListener) {
                ((UpdateListener) chileViewHolder).onUpdate();
            }
        }
    }

    /** Rebinds every attached holder that has an adapter position. */
    public static void refreshVisibleHolders(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null)
            return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            // Each attached position is notified separately, so three visible rows give three
            // notifyItemChanged calls.
            if (position != RecyclerView.NO_POSITION)
                recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    public static void releasePagerHolders(ViewPager2 vipPager) {
        if (vipPager == null)
            return;
        int childCount = vipPager.getChildCount();
        if (childCount > 0) {
            // Only child 0 is examined, and only when it is a RecyclerView.
            View pagerView = vipPager.getChildAt(0);
            if (pagerView instanceof RecyclerView) {
                releaseChildViewHolders((RecyclerView) pagerView);
            }
        }
    }

    public static void detachPager(ViewPager2 vipPager) {
        if (vipPager == null)
            return;
        int childCount = vipPager.getChildCount();
        if (childCount > 0) {
            // As in releasePagerHolders, only a RecyclerView at child 0 is detached.
            View pagerView = vipPager.getChildAt(0);
            if (pagerView instanceof RecyclerView) {
                detachRecyclerView((RecyclerView) pagerView);
            }
        }
    }

    public static void detachRecyclerView(RecyclerView pagerView) {
        RecyclerUtils.detach(pagerView);
    }
}
