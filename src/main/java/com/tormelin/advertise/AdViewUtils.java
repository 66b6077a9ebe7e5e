/*
 * Helpers for tearing down ad views. A view that implements Disposable gets dispose() before a
 * container is emptied.
 */
package com.tormelin.advertise;

import android.view.View;
import android.view.ViewGroup;

public class AdViewUtils {
    public static void disposeView(View view) {
        if (view instanceof Disposable) {
            Disposable disposable = (Disposable) view;
            disposable.dispose();
        }
    }

    public static void clearChildren(ViewGroup contentView) {
        if ((contentView != null)
                && (contentView.getChildCount() > 0)) {
            // Only the child at index 0 gets a dispose call. removeAllViews then detaches every
            // child.
            View child = contentView.getChildAt(0);
            disposeView(child);
            contentView.removeAllViews();
        }
    }
}
