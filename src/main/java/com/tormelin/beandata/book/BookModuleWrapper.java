package com.tormelin.beandata.book;

import com.tormelin.beandata.comment.CommentData;
import java.io.Serializable;
import java.util.List;

public class BookModuleWrapper implements Serializable {
    public BookModule module;

    public static class Module implements Serializable {
        public List<CommentData> commentList;
        public boolean hasCollect;
        public TeamAddMore teamAddMores;
    }

    public static class Comment implements Serializable {}
}
