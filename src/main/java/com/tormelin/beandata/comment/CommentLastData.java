/*
 * Serializable set of four strings; bookId, commentId and replyId are text here, not ints as in
 * CommentData.
 */
package com.tormelin.beandata.comment;

import java.io.Serializable;

public class CommentLastData implements Serializable {
    public String bookId;
    public String commentId;
    public String content;
    public String replyId;
}
