package com.tormelin.beandata.vip;

import com.tormelin.welfare.data.BookInfoViewDto;
import java.io.Serializable;
import java.util.List;

public class Response_33001 implements Serializable {
    public Response_33001.Banner banner;
    public Response_33001.BookForm bookForm;
    public Response_33001.CateForm cateForm;
    public List<Response_33001.IconTextItem> iconTextItems;
    public List<Response_33001.IconVipTextItem> iconVipTextItems;
    public Response_33001.RewardTask rewardTask;
    public Response_33001.RewardTaskVip rewardTaskVip;
    public int showVipView;
    public com.tormelin.beandata.vip.ChangxiangCard.UserInfo1 uInfo;
    public UserInfo1 vipUInfo;

    public static class IconVipTextItem implements Serializable {}

    public static class IconTextItem implements Serializable {}

    public static class Banner implements Serializable {
        public String imgUrl;
        public String jumpUrl;
    }

    public static class CateForm implements Serializable {
        public String moreText;
        public String moreUrl;
        public String title;
        public List<Response_33001.VipCate> vipCates;
    }

    public static class BookForm implements Serializable {
        public List<BookInfoViewDto> books;
        public String moreText;
        public String moreUrl;
        public String title;
    }

    public static class RewardTask implements Serializable {
        public String link;
    }

    public static class RewardTaskVip implements Serializable {
        public String link;
    }

    public static class VipCate implements Serializable {}

    public static class Book implements Serializable {}
}
