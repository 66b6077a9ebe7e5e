/*
 * Replaces the adapter's list through DiffUtil: both lists are copied, compared item by item with
 * equals, the inherited dataList is swapped for the new copy, and only then are the computed
 * inserts, removes, moves and changes sent to the adapter.
 */
package com.tormelin.commonlib.adapter;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * AbsRecycleViewAdapter that, when its list is replaced, updates only the rows that changed
 * (items compared with equals), so unchanged rows are not rebound.
 */
public abstract class AbsRecycleViewDiffAdapter<D, H extends AbsRecycleViewHolder<D>> extends AbsRecycleViewAdapter<D, H> {

    public AbsRecycleViewDiffAdapter(Context context) {
        super(context);
    }

    @Override
    public void setDataList(List<D> list) {
        final List<D> oldList = new ArrayList<>(dataList);
        // A null list is treated as empty, so every old row is reported as removed.
        final List<D> newList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
            }
        });
        // The data is swapped before dispatchUpdatesTo so that getItemCount and bindings already
        // see the new list when RecyclerView applies the updates.
        dataList.clear();
        dataList.addAll(newList);
        diff.dispatchUpdatesTo(this);
    }
}
