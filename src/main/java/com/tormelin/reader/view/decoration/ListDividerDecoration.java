/*
 * Adds no behaviour: each argument goes straight to RecycleViewDivider, so the divider is placed
 * and drawn exactly as there.
 */
package com.tormelin.reader.view.decoration;

import android.content.Context;

/**
 * List divider (see RecycleViewDivider).
 */
public class ListDividerDecoration extends RecycleViewDivider {
    public ListDividerDecoration(Context context, int orientation, int size, int color) {
        super(context, orientation, size, color);
    }
}
