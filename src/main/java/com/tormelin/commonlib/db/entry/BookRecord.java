package com.tormelin.commonlib.db.entry;

/** A book in the reading history: where reading stopped, and when. */
public class BookRecord extends ReadRecord {
    public String bookId;
    public String bookName;
    public String chapterName;
    public String coverUrl;
    /** The chapter file read. */
    public String filePath;
    public String localPath;
    /** Offset in the chapter file. */
    public long offset;
    public int position;
    public int readType;
    public String readExtra;
    /** When the book was last read (epoch ms). */
    public long readTime;
    /** The page shown last was the chapter's end. */
    public boolean chapterEnd;
    /** The most recently read book of the history (set by the queries). */
    public transient boolean readLatest;
}
