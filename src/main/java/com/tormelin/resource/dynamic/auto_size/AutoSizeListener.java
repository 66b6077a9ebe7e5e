package com.tormelin.resource.dynamic.auto_size;

import android.view.View;

/**
 * Called once for each view after the auto-size pass scaled it.
 */
public interface AutoSizeListener {
    void onAutoSize(View view);
}
