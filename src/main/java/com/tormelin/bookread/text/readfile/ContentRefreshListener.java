/*
 * Single-method callback through which a paragraph reports that its content changed.
 */
package com.tormelin.bookread.text.readfile;

public interface ContentRefreshListener {
    void onContentChanged();
}
