package com.tormelin.beandata.book;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.beandata.readend.Response_40026_Banner;
import java.io.Serializable;
import java.util.List;

public class BookModule implements Serializable {
    public Response_40026_Banner adsbanner;
    public List<BookModule.Adv> advlist;
    public BookDetailData book;
    public BuyOutPriceInfo buyOutPriceInfo;
    public int commentCount;
    public List<CommentData> commentList;
    public FansBar fansBar;
    public boolean hasCollect;
    public String marketInfo;
    public TeamAddMore teamAddMores;
    public VipBanner vipBanner;

    public static class Comment implements Serializable {
        public String Content;
        public String _content;
        public List<ReplyCommentData> replyList;
    }

    public static class Adv implements Serializable {}

    public static class Book implements Serializable {
        public String author;
        public int bookId;
        public String bookShareLink;
        public int chapterId;
        public int commentCount;
        public String cover;
        public int fullPrice;
        public boolean isMulti;
        public int latestChapterIndex;
        public String name;
        public String prompt;
        public List<BookModule.TagInfo> tagInfoList;
    }

    public static class Adsbanner implements Serializable {
        public String imgUrl;
        public String jumpUrl;
    }

    public static class Reply implements Serializable {}

    public static class TagInfo implements Serializable {}
}
