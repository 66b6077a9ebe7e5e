/*
 * Serializable comment with sender details, score, support and reply counts, VIP and paragraph
 * flags, and a replyList of ReplyCommentData.
 */
package com.tormelin.beandata.comment;

import java.io.Serializable;
import java.util.List;

public class CommentData implements Serializable {
    public String ChapterName;
    public int CommentId;
    public int CommentNum;
    public String Content;
    public boolean HasSupport;
    public String HeadUrl;
    public int Score;
    public String SendTime;
    public int SenderId;
    public String SenderName;
    public int SupportNum;
    /**
     * Typed CharSequence beside the String Content, so it can hold styled text rather than only
     * plain text.
     */
    public CharSequence _content;
    public String headFrameUrl;
    public boolean isParagraph;
    public boolean isVip;
    public List<ReplyCommentData> replyList;
}
