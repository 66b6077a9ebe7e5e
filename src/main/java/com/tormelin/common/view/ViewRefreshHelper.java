package com.tormelin.common.view;

import android.view.View;

import com.tormelin.commonlib.view.RecyclerUtils;

/**
 * Releases the holders a list, grid or pager shows when its panel is recycled.
 */
public final class ViewRefreshHelper {
    private ViewRefreshHelper() {
    }

    public static void refreshGrid(View view) {
        RecyclerUtils.release(view);
    }

    public static void refreshList(View view) {
        RecyclerUtils.release(view);
    }

    public static void refreshVip(View view) {
        RecyclerUtils.release(view);
    }

    public static void refreshPager(View view) {
        RecyclerUtils.release(view);
    }
}
