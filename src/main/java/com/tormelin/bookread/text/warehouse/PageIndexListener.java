/*
 * Callback that receives a page index.
 */
package com.tormelin.bookread.text.warehouse;

public interface PageIndexListener {
    void onPageIndex(int pageIndex);
}
