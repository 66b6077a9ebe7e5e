package com.tormelin.beandata.readend;

import com.tormelin.beandata.bookstore.Response141;
import java.io.Serializable;
import java.util.List;

public class Response147 implements Serializable {
    public List<EndChapterBookListViewDto> bookList;
    public int skip;

    public static class EndChapterBookListViewDto extends Response141.BookListViewDto {}
}
