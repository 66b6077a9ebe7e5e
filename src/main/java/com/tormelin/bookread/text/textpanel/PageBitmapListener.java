/*
 * Callback that receives a TextPage once that page is ready.
 */
package com.tormelin.bookread.text.textpanel;

public interface PageBitmapListener {
    /**
     * @param pageBitmap
     *            页面Bitmap
     */
    void onPageBitmapReady(TextPage pageBitmap);
}
