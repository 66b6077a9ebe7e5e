/*
 * Serializable reply with sender and target names, content, images and a VIP flag; _content is a
 * CharSequence beside the String Content.
 */
package com.tormelin.beandata.comment;

import java.io.Serializable;

public class ReplyCommentData implements Serializable {
    public String Content;
    public String HeadUrl;
    public int ReplyId;
    public String ReplyTime;
    public String SenderName;
    public String ToName;
    public CharSequence _content;
    public String headFrameUrl;
    public boolean isVip;
}
