package com.tormelin.commonlib.db.entry;

import org.json.JSONObject;

import java.util.List;

/** A message of a talk between the user (the owner) and another user (uid). */
public class TalkEntry {
    /** What the message shows, derived from msg when the message is loaded (not stored). */
    public static class MsgTransform {
        public int messageType;
        public String title;
        public String content;
        public String picture;
        public String bigPicture;
        public String linkUrl;
        public String replyLinkUrl;
        public String bookName;
        public String bookPic;
        public String authorName;
        public String chatGuid;
        public String replyId;
        public int vote;
        public String voteNote;
        public List<JSONObject> evaluateTags;
        public int comment_tag;
        public String comment_str;
        public String comment_content;
    }

    public String uid;
    public String nickName;
    public String headUrl;
    public String headFrameUrl;
    public int isVip;
    public String act;
    public int type;
    public String msg;
    public long msgId;
    public long msgId_s;
    /** Send time text, "yyyy-MM-dd HH:mm:ss". */
    public String ts;
    public long ts2;
    /** Send time in epoch ms; orders the talk. */
    public long ts_long;
    public boolean isReply;
    public boolean isRead;
    public int noRead;
    /** 1 sent, 0 failed, -1 sending. */
    public int sendSuccess;
    public boolean showTime;
    public transient MsgTransform msgTrans;
}
