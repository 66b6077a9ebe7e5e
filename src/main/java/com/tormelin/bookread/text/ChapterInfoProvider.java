package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * Provides the current chapter information.
 */
public interface ChapterInfoProvider {
    /**
     * Implementations return the chapter info for the position currently being read.
     */
    BookChapterInfo getChapterInfo();
}
