/*
 * A book entry in SearchData.tagBookList, with its index, cover, hot image, reader-count text and
 * link.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;

public class SearchTagData implements Serializable {
    public String author;
    public String bookName;
    public String coverUrl;
    public String hotImgUrl;
    public int index;
    public String readerNumString;
    public String trackPosition;
    public String url;
}
