/*
 * Each Response_31002_Item groups an int pIndex and commentCount with a PCommentEntity list, and
 * each entity carries an IconList of SingleStringList urls. PCommentEntity is also the element
 * type of Response_31001 and Response_31003, so changing its fields changes all three payloads.
 */
package com.tormelin.beandata.note;

import java.io.Serializable;
import java.util.List;

public class Response_31002 implements Serializable {
    public List<Response_31002_Item> items;

    public static class Response_31002_Item implements Serializable {
        /**
         * Stored as sent, not derived from commentData.size().
         */
        public int commentCount;
        public List<PCommentEntity> commentData;
        public int pIndex;
    }

    public static class PCommentEntity implements Serializable {
        public List<Response_31002.SingleStringList> IconList;
        public int IsSecret;
        public int IsVip;
        public String content;
        public String dateTimeStr;
        public int hasUpVote;
        public String headFrameUrl;
        public String headImgUrl;
        public String nick;
        public int pCommentId;
        public String upCount;
    }

    public static class SingleStringList implements Serializable {
        public String IconUrl;
    }

    public static class Item implements Serializable {}
}
