/*
 * Serializable pairing of a BookDetailData with a list of CommentData.
 */
package com.tormelin.beandata.comment;

import com.tormelin.beandata.book.BookDetailData;
import java.io.Serializable;
import java.util.List;

public class CommentModule implements Serializable {
    public BookDetailData book;
    public List<CommentData> commentList;
}
