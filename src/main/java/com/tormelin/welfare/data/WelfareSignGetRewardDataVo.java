package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reward pop-up of a sign-in: texts, its button and whether the reward was taken.
 */
public class WelfareSignGetRewardDataVo implements Serializable {
    public String title;
    public String subTitle;
    public String remark;
    public String btnTitle;
    public String btnLink;
    public boolean btnTitleIsPrice;
    public boolean btnEnable;
    public String itemId;
    public boolean hasGet;
    public int stauts;
    public ArrayList<WelfareSignRewardInfoVo> rewardList;
}
