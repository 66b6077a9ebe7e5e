package com.tormelin.bookread.lib.readfile;

/**
 * One paragraph as the reader hands it to the layout: its text, where it starts in the chapter
 * (offset, in bytes), how many bytes it spans, its type (2 = text; the chapter-end items carry
 * their own types) and the extra object of such an item.
 */
public class ParagraphData implements ChapterExtraInfo {
    public int type = 2;
    public long offset;
    public int length;
    public Object extra;
    private String content;

    public String getContent() { return content; }
    public String getText() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setType(int type) { this.type = type; }
    public void setStart(long start) { offset = start; }
    public long getOffset() { return offset; }
    public long getPosition() { return offset; }
    public int getLength() { return length; }
}
