/*
 * Serializable pairing of one CommentData with a list of ReplyCommentData.
 */
package com.tormelin.beandata.comment;

import java.io.Serializable;
import java.util.List;

public class ReplyListCommentData implements Serializable {
    public CommentData comment;
    public List<ReplyCommentData> replyList;
}
