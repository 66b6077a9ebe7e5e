/*
 * One reading-history row; isBookShelf is an int, not a boolean, and updateTime is a String.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class ReadingHistoryItem implements Serializable {
    public String authorName;
    public String bookCover;
    public int bookId;
    public String bookName;
    public int chapterId;
    public int isBookShelf;
    public String updateTime;
}
