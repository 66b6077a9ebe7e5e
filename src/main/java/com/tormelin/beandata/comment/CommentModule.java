package com.tormelin.beandata.comment;

import com.tormelin.beandata.book.BookDetailData;
import java.io.Serializable;
import java.util.List;

public class CommentModule implements Serializable {
    public BookDetailData book;
    public List<CommentData> commentList;

    public static class Comment implements Serializable {
        public String Content;
        public String _content;
        public List<ReplyCommentData> replyList;
    }

    public static class Book implements Serializable {
        public int chapterId;
        public int commentCount;
    }

    public static class Reply implements Serializable {}
}
