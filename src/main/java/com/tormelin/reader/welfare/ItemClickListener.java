package com.tormelin.reader.welfare;

import android.view.View;

/** A tap on one item of a welfare list: the item's view and its data. */
public interface ItemClickListener<T> {
    void onItemClick(View view, T data);
}
