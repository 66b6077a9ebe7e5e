package com.tormelin.bookread.book;

/**
 * A note the reader made in a chapter: the marked text between two locations (byte offsets in
 * the chapter file) and the colour it is drawn in.
 */
public class BookNote {
    public long id;
    public String chapterId;
    public long start;
    public long end;
    public String content;
    public int color;

    public long getId() { return id; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public long getStart() { return start; }
    public void setStart(long start) { this.start = start; }
    public long getEnd() { return end; }
    public void setEnd(long end) { this.end = end; }
    public long getBeginLocation() { return start; }
    public long getEndLocation() { return end; }
    public void setContent(String content) { this.content = content; }
    /** The marked text, as it is saved with the note. */
    public String getSummary() { return content; }
    public String getNoteContent() { return content; }
    public int getColor() { return color; }
}
