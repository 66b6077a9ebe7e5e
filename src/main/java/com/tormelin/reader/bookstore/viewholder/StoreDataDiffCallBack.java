/*
 * Compares two lists of store rows for DiffUtil by identity. A row counts as the same row only
 * when both lists hold the very same StoreBean object. It counts as unchanged only when its data,
 * book info and style type also compare equal with ==.
 */
package com.tormelin.reader.bookstore.viewholder;

import androidx.recyclerview.widget.DiffUtil;

import com.tormelin.reader.bookstore.StoreBean;

import java.util.List;

/** Diff of two store row lists: the same bean is the same row; same list, book and type, same look. */
public class StoreDataDiffCallBack extends DiffUtil.Callback {
    private final List<StoreBean> oldList;
    private final List<StoreBean> newList;

    public StoreDataDiffCallBack(List<StoreBean> oldList, List<StoreBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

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
        // This is a reference compare, so an equal but newly built bean counts as a different row,
        // and DiffUtil removes it and inserts it again rather than keeping it.
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        StoreBean o = oldList.get(oldItemPosition);
        StoreBean n = newList.get(newItemPosition);
        // These are also == compares, so a rebuilt data or book object with identical fields still
        // reports a change and the row rebinds.
        return o.getData() == n.getData() && o.getBookInfo() == n.getBookInfo() && o.getStyleType() == n.getStyleType();
    }
}
