/*
 * A titled list of SearchBookData with a hasMore flag; SearchData holds two of these.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;
import java.util.List;

public class SearchBookList implements Serializable {
    public List<SearchBookData> bookList;
    public boolean hasMore;
    public String icon;
    public String name;
    public String trackPosition;
}
