package com.tormelin.bookread.text.scorechapter;

import java.util.List;

/**
 * What the server tells about a chapter's end (9085): the score the reader gave and the scores
 * he can give, the offer shown there, and the book recommended.
 */
public class Response9085Data {
    public String Score;
    public boolean HasComment;
    public List<ScoreChapterData> Tabs;
    public TagChargeInfoDto tagChargeInfo;
    public EndChapterPushDto endChapterPush;
}
