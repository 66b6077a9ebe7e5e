/*
 * Plain holder of one book's identity, cover, coin price, chapter data, chapter index and handler
 * object, with no behavior.
 */
package com.tormelin.common.data;

import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.content.response.ContentResponse;

import chapterdata.ChapterItem;

public class FullBookData {
    public String BookId;
    public String author;
    public String bookName;
    public ContentResponse.PandaChapterInfoForBinary chapter;
    public int chapterIndex;
    public String cover;
    public String needCoin;
    public OnlineHanderObject object;
    /** 当前章节 */
    public ChapterItem readChapter;
}
