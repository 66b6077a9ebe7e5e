/*
 * The user's account data, with teen-mode flags and a nested set of bonus links.
 */
package com.tormelin.beandata.user;

import java.io.Serializable;

public class UserInfoData implements Serializable {
    public String account;
    public int adInitType;
    public UserInfoData.BonusLink bonusLink;
    public int defalutSexy;
    public int defaultPage;
    public String eMail;
    public boolean emailBoundStatus;
    public boolean enableTeenMode;
    public int giftMoney;
    public boolean hasRealName;
    public boolean hasUMP;
    public String headFrameUrl;
    public boolean isAutoAccount;
    public boolean isInviteFriendsLink;
    public boolean isOpenSignPush;
    public boolean isVip;
    public boolean langListIsShow;
    public int money;
    public String nickName;
    public String phone;
    public String readTimeStrV2;
    public int rechargeOption;
    public String rechargeTag;
    public int sex;
    public boolean signIn;
    public boolean supportTeenMode;
    public String userHeadImg;
    public int userId;
    public int userShopType;
    /**
     * Shares the VipData type with Action_1201.vipInfo.
     */
    public VipData vip;

    /**
     * Plain getters that return the fields unchanged.
     */
    public int getDefaultPage() { return defaultPage; }
    public boolean isEnableTeenMode() { return enableTeenMode; }
    /**
     * Works with isEnableTeenMode: supported true and enabled false gives needPopTeenMode true,
     * and any other pair gives false.
     */
    public boolean isSupportTeenMode() { return supportTeenMode; }
    /** The teen-mode tip is due while the account supports teen mode and has not turned it on. */
    public boolean needPopTeenMode() { return supportTeenMode && !enableTeenMode; }

    /**
     * Five link Strings; nothing here checks that any of them is set.
     */
    public static class BonusLink implements Serializable {
        public String bookshelfActionSignIn;
        public String bookshelfActionSigned;
        public String readPageTaskCenterUrl;
        public String userCenterActionPointCenter;
        public String welfareCenterUrl;
    }
}
