package com.tormelin.bookread.text;

import java.io.Serializable;

/**
 * What the reader is to do with the chapter it opens next: which chapter and where in it, the
 * file once it is there, and whether it jumps there from the previous or the next chapter,
 * keeps auto-scrolling or listening, and animates the turn.
 */
public class OnlineHanderObject implements Serializable {
    public static final int JUMP_NONE = 0, JUMP_NEXT = 1, JUMP_PREV = 2;

    public int chapterIndex;
    public long offset;
    private String path;
    private int jumpFlag = JUMP_NONE;
    private boolean autoScroll, needAnim;
    /** The listen state to resume in the new chapter (0: not listening). */
    private int autoPlayBook;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getJumpFlag() { return jumpFlag; }
    public void setJumpToNext() { jumpFlag = JUMP_NEXT; }
    public void setJumpToPrev() { jumpFlag = JUMP_PREV; }
    public boolean isJumpToPrev() { return jumpFlag == JUMP_PREV; }
    public boolean isAutoScroll() { return autoScroll; }
    public void setAutoScroll(boolean autoScroll) { this.autoScroll = autoScroll; }
    public int getAutoPlayBookState() { return autoPlayBook; }
    public void setAutoPlayBook(int autoPlayBook) { this.autoPlayBook = autoPlayBook; }
    public void setNeedAnim(boolean needAnim) { this.needAnim = needAnim; }
}
