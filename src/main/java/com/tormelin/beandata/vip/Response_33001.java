/*
 * Member home page data: a banner, a book form, a category form and three pairs of plain and
 * Vip-named fields of the same types.
 */
package com.tormelin.beandata.vip;

import com.tormelin.beandata.credit.Banner;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_33001 implements Serializable {
    public Banner banner;
    public Response_33001.BookForm bookForm;
    public Response_33001.CateForm cateForm;
    public ArrayList<IconTextItem> iconTextItems;
    public ArrayList<IconTextItem> iconVipTextItems;
    public VipRewardTask rewardTask;
    public VipRewardTask rewardTaskVip;
    /**
     * An int, not a boolean; nothing here decides which field of each pair is shown.
     */
    public int showVipView;
    public com.tormelin.beandata.vip.UserInfo1 uInfo;
    public UserInfo1 vipUInfo;

    /**
     * Category block: title, more link and text, and a VipCate list.
     */
    public static class CateForm implements Serializable {
        public String moreText;
        public String moreUrl;
        public String title;
        public List<VipCate> vipCates;
    }

    /**
     * Book block of the same shape, holding a VipBookData list.
     */
    public static class BookForm implements Serializable {
        public List<VipBookData> books;
        public String moreText;
        public String moreUrl;
        public String title;
    }
}
