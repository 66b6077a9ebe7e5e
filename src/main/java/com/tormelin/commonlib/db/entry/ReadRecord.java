package com.tormelin.commonlib.db.entry;

/** Where the reader stopped in a book: the chapter. */
public class ReadRecord {
    public int chapterIndex;
    public String chapterId;
}
