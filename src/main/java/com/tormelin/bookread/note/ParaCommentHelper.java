package com.tormelin.bookread.note;

import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paragraph comments of the chapters read in this run, kept in memory by book and chapter, and
 * the comment the user has just posted.
 */
public class ParaCommentHelper {

    /** The comment last posted from the note editor; the reader attaches it to its paragraph. */
    public static Response_31002.PCommentEntity currentComment;

    private static final Map<String, List<Response_31002.Response_31002_Item>> chapters = new HashMap<>();

    private static String key(String bookId, String chapterId) {
        return bookId + "__" + chapterId;
    }

    public static synchronized List<Response_31002.Response_31002_Item> getChapterData(String bookId, String chapterId) {
        return chapters.get(key(bookId, chapterId));
    }

    public static synchronized void putChapterData(String bookId, String chapterId, List<Response_31002.Response_31002_Item> items) {
        chapters.put(key(bookId, chapterId), items == null ? new ArrayList<>() : new ArrayList<>(items));
    }

    public static List<Response_31002.Response_31002_Item> getComments(String bookId, String chapterId) {
        return getChapterData(bookId, chapterId);
    }

    /** The chapter's cached comments, or null when its comments have not been fetched yet. */
    public static List<Response_31002.Response_31002_Item> getCachedComments(BookChapterInfo chapter) {
        return getChapterData(chapter.bookId, chapter.getChapterId());
    }

    /** Puts a new comment first in its paragraph's list, in the chapter and in the cache. */
    public static synchronized void addParaComment(BookChapterInfo chapter, int paraIndex, Response_31002.PCommentEntity comment) {
        Response_31002.Response_31002_Item item = chapter.getParaCommentData(paraIndex);
        if (item == null) {
            item = new Response_31002.Response_31002_Item();
            item.pIndex = paraIndex;
            chapter.getParaCommentData().add(item);
        }
        if (item.commentData == null) {
            item.commentData = new ArrayList<>();
        }
        item.commentData.add(0, comment);
        item.commentCount++;
        List<Response_31002.Response_31002_Item> cached = chapters.get(key(chapter.bookId, chapter.getChapterId()));
        if (cached != null && !cached.contains(item)) {
            cached.add(item);
        }
    }

    public static synchronized void clear() {
        chapters.clear();
        currentComment = null;
    }
}
