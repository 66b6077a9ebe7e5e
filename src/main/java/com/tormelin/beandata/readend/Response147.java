package com.tormelin.beandata.readend;

import com.tormelin.beandata.bookstore.Response141;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response147 implements Serializable {
    public List<EndChapterBookListViewDto> bookList;
    public int skip;

    public static class EndChapterBookListViewDto extends Response141.BookListViewDto {
        /** The end page's books carry their first chapter (its H7 row reads them as EndChapterBookInfoDto). */
        public void setBooks(ArrayList<Response145.EndChapterBookInfoDto> books) {
            this.books = books == null ? null : new ArrayList<>(books);
        }
    }
}
