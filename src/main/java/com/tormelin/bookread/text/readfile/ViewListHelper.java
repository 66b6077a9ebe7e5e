/*
 * buildViewArray returns null whatever provider it is given.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

public final class ViewListHelper {
    public static View[] buildViewArray(ClippedPageView.ChildViewsProvider provider) {
        return null;
    }

}
