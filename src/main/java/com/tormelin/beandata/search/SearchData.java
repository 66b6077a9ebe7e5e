/*
 * Search results: a found-book list, a top-book list of the same type, and tag books.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;
import java.util.List;

public class SearchData implements Serializable {
    public SearchBookList searchBookList;
    public List<SearchTagData> tagBookList;
    public SearchBookList topBookList;
}
