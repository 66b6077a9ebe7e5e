package com.tormelin.bookread.text.readfile;

/**
 * 提供章节信息
 */
public interface ChapterInfoProvider {
    /** 获取当前章节信息 */
    BookChapterInfo getChapterInfo();
}
