package com.tormelin.reader.bookstore;

import android.view.View;

/** Click on a store row's item view: the view, the data it carries and the row's position. */
public interface StoreItemClickListener {
    void onItemClick(View view, Object data, int index);
}
