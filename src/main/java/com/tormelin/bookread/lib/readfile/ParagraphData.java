package com.tormelin.bookread.lib.readfile;

/**
 * One paragraph as the reader hands it to the layout: its text, where its first character lies
 * in the chapter file (offset, in bytes of UTF-8), its type (2 = text; the chapter-end items
 * carry their own types) and the extra object of such an item.
 */
public class ParagraphData implements ChapterExtraInfo {
    public int type = 2;
    public long offset;
    public Object extra;
    private String content;
    /** Byte offset of each character from the paragraph's start, computed when first asked. */
    private int[] charOffsets;

    public String getContent() { return content; }
    public String getText() { return content; }

    public void setContent(String content) {
        this.content = content;
        charOffsets = null;
    }

    public void setType(int type) { this.type = type; }
    public void setStart(long start) { offset = start; }

    public int length() { return content == null ? 0 : content.length(); }
    public int getLength() { return length(); }

    public long getPosition(int index) { return getOffset(index); }

    /** The location in the chapter file of the character at index (the end for index == length). */
    public long getOffset(int index) {
        if (charOffsets == null) {
            int n = length();
            int[] offsets = new int[n + 1];
            for (int i = 0; i < n; i++) {
                char c = content.charAt(i);
                int bytes = Character.isHighSurrogate(c) ? 4 : Character.isLowSurrogate(c) ? 0
                        : c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
                offsets[i + 1] = offsets[i] + bytes;
            }
            charOffsets = offsets;
        }
        return offset + charOffsets[Math.max(0, Math.min(index, charOffsets.length - 1))];
    }
}
