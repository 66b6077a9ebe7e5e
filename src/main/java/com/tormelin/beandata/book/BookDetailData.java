/*
 * Serializable book detail record used by BookModule and CommentModule. Counts and indexes are
 * ints, while score, peopleRate and readNumStr are text. hobitList holds a SimilarData, cornerMark
 * holds the shared Response141.CornerMarkDto, and tagInfoList holds a list of BookTag.
 */
package com.tormelin.beandata.book;

import com.tormelin.beandata.bookstore.Response141;

import java.io.Serializable;
import java.util.List;

public class BookDetailData implements Serializable {
    public String author;
    public int bookId;
    public String bookShareLink;
    public String category;
    public int chapterId;
    public int commentCount;
    public Response141.CornerMarkDto cornerMark;
    public String cover;
    public int fullPrice;
    public SimilarData hobitList;
    public int index;
    public String introduce;
    public int isMulti;
    public String latestChapter;
    public int latestChapterIndex;
    public String maskImg;
    public String name;
    public String peopleRate;
    public String prompt;
    public String readNumStr;
    public String score;
    public List<BookTag> tagInfoList;
    public String update;
    public int wordCount;
}
