/*
 * Process-wide registry that passes reader events (chapter changes and reader closing) to each
 * registered ReadListener in the order they were added. Every method is synchronized on the
 * object, so registering, removing and notifying from different threads do not interleave.
 */
package com.tormelin.bookread

import androidx.fragment.app.FragmentActivity
import com.tormelin.bookread.text.readfile.BookChapterInfo

object TextReadManager {
    private val listeners = ArrayList<ReadListener>()

    @Synchronized
    fun addListener(listener: ReadListener) {
        listeners.apply {
            // Duplicate registrations are ignored, so each listener receives each event at most
            // once.
            if (contains(listener)) {
                return
            }

            add(listener)
        }
    }

    @Synchronized
    fun notifyChapterChanged(
        activity: FragmentActivity,
        chapterInfo: BookChapterInfo,
        readViewerInfo: ReadViewerInfo
    ) {
        if (listeners.isEmpty()) {
            return
        }

        for (item in listeners) {
            item.onChapterChanged(activity, chapterInfo, readViewerInfo)
        }
    }

    @Synchronized
    fun notifyReaderClosed() {
        if (listeners.isEmpty()) {
            return
        }

        for (item in listeners) {
            item.onReaderClosed()
        }
    }

    @Synchronized
    fun removeListener(listener: ReadListener) {
        listeners.apply {
            if (!contains(listener)) {
                return
            }

            remove(listener)
        }
    }
}
