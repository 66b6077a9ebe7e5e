package com.tormelin.bookread

import androidx.fragment.app.FragmentActivity
import com.tormelin.bookread.text.readfile.BookChapterInfo

/** Told by [TextReadManager] when the reader opens another chapter and when it closes. */
interface ReadListener {
    fun onChapterChanged(activity: FragmentActivity, chapterInfo: BookChapterInfo, readViewerInfo: ReadViewerInfo)

    fun onReaderClosed()
}
