package com.tormelin.bookread.note.db.entry;

/** A saved note: the marked range of a chapter (byte offsets), its text and colour. */
public class NoteEntry {
    public long id;
    public String bookId;
    public String chapterId;
    public String chapterIndex;
    public long noteBeginLocation;
    public long noteEndLocation;
    public String noteContent;
    public int color;
}
