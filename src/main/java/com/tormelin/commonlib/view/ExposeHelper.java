package com.tormelin.commonlib.view;

import android.view.View;

/**
 * Reports the exposure of what a pager or list shows now (see RecyclerUtils).
 */
public final class ExposeHelper {
    private ExposeHelper() {
    }

    public static void checkPager(View pager) {
        RecyclerUtils.checkExposure(pager);
    }

    public static void checkList(View list) {
        RecyclerUtils.checkExposure(list);
    }
}
