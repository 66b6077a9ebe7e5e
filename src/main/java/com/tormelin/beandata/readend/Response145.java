/*
 * Serializable payload of strings, an int schemeId, a ChangeBook link, a TeamAddMore and a store
 * channel; EndChapterBookInfoDto extends Response141.BookInfoViewDto with a first-chapter name and
 * url.
 */
package com.tormelin.beandata.readend;

import com.tormelin.beandata.book.TeamAddMore;
import com.tormelin.beandata.bookstore.Response141;
import java.io.Serializable;

public class Response145 implements Serializable {
    public String bookRemark;
    public Response145.ChangeBook changeBook;
    /** The store channel whose lists (147) the end page recommends. */
    public com.tormelin.beandata.bookstore.Response140.ChannelDto channel;
    public int schemeId;
    public String shareLink;
    public TeamAddMore teamAddMores;
    public String title;

    /**
     * Response147.EndChapterBookListViewDto.setBooks takes a list of these and stores a copy, or
     * null for null.
     */
    public static class EndChapterBookInfoDto extends Response141.BookInfoViewDto {
        public String firstChapterName;
        public String firstChapterUrl;
    }

    public static class ChangeBook implements Serializable {
        public String startReadingHref;
    }
}
