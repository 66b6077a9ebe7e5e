/*
 * User card info, used by ChangxiangCard and twice by Response_33001, with svip and button flags.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;

public class UserInfo1 implements Serializable {
    public String btnTitle;
    public String expireTimeStr;
    public String headFrameUrl;
    public String headImg;
    public boolean isSVip;
    public boolean isShowVipBtn;
    public String nick;
    public String showVipNdaction;
    public String subTitle;
}
