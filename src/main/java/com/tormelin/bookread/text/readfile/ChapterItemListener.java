/*
 * Callbacks for when a pay action item is shown or hidden.
 */
package com.tormelin.bookread.text.readfile;

public interface ChapterItemListener {
    void onItemShown(PayActionData item);
    void onItemHidden(PayActionData item);
}
