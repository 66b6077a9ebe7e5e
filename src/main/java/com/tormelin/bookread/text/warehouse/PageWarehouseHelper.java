/*
 * Static shortcut that calls fetchPage(false) on the given PageWarehouse.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.text.textpanel.TextPage;

public final class PageWarehouseHelper {

    public static TextPage fetchPage(PageWarehouse pageWarehouse) {
        return pageWarehouse.fetchPage(false);
    }
}
