/*
 * One book in the search results; besides the plain name it holds a display name and a keyword.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;
import java.util.List;

public class SearchBookData implements Serializable {
    /** The name with the search keyword marked, for display. */
    public CharSequence _name;
    public String author;
    public String authorIcon;
    /**
     * An int here, while BookShelfData.BookId is a String.
     */
    public int bookId;
    public String bookStatusTip;
    /**
     * Same corner-mark type as BookShelfData.cornerMark, taken from bookstore.Response141.
     */
    public com.tormelin.beandata.bookstore.Response141.CornerMarkDto cornerMark;
    public String cover;
    public String introduce;
    public String keyWord;
    public String name;
    public List<OtherInfo> otherInfo;
    public int score;
    public String trackPosition;
}
