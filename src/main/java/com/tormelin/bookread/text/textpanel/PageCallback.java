package com.tormelin.bookread.text.textpanel;

/** What the page view tells the reader: a page turn (direction -1/1, 0 a scroll) or a re-layout. */
public interface PageCallback {
    void onScroll(int direction);

    void onLayoutReset();
}
