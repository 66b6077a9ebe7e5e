/*
 * The user page response: asset items, banners, buttons, invite links and member info of three
 * kinds.
 */
package com.tormelin.beandata.user;

import java.io.Serializable;
import java.util.List;

public class Action_1201 implements Serializable {
    public List<Action_1201.AssetItem> assetItems;
    public List<Action_1201.Banner> banners;
    public List<Action_1201.BtnItem> btnItems;
    public String inviteFriendsCodeLink;
    public String inviteFriendsLink;
    public boolean langListIsShow;
    public UserNewCardInfoDto newCardInfo;
    public UserSvipDto svipInfo;
    public VipData vipInfo;

    public static class BtnItem implements Serializable {
        public int btnType;
        public String imgUrl;
        public String text;
        /**
         * unRead is an int, not a boolean.
         */
        public int unRead;
        public String url;
    }

    public static class AssetItem implements Serializable {
        public boolean isNew;
        public int num;
        public String url;
    }

    /**
     * Its own nested Banner type, not the credit.Banner used by SubscribeModule and
     * Response_33001.
     */
    public static class Banner implements Serializable {
        public String img;
        public String jumpUrl;
        public String sensorsData;
        public String url;
    }
}
