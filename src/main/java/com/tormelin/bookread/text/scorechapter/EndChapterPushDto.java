package com.tormelin.bookread.text.scorechapter;

import com.tormelin.beandata.bookstore.Response141;

import java.util.List;

/** The book or text link recommended at a chapter's end. */
public class EndChapterPushDto {
    public long bookId;
    public String bookName;
    public String title;
    public String introduce;
    public String img;
    public String href;
    public String buttonText;
    public List<TagInfo> tags;
    public Response141.CornerMarkDto cornerMark;
    public String sensorsData;
    /** Set on the client: the tracking position of this recommendation, as JSON. */
    public String localTrackPosition;

    public static class TagInfo {
        public String tagName;
    }
}
