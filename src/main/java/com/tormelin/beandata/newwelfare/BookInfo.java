/*
 * Serializable book entry: bookId and sumCount as ints, names, intro, readUrl and imgLocalSrc
 * strings, and an isInBookShelf flag.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class BookInfo implements Serializable {
    public int bookId;
    public String bookName;
    public String cName;
    public String fullStat;
    public String imgLocalSrc;
    public String introduce;
    public boolean isInBookShelf;
    public String readUrl;
    public int sumCount;
}
