/*
 * A RecyclerView layout manager that lays items out in one column, first item at the top.
 */
package com.tormelin.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical, top-to-bottom LinearLayoutManager. */
public class LinearVerticalLayoutManager extends LinearLayoutManager {
    public LinearVerticalLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
