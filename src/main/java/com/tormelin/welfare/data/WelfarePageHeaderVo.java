package com.tormelin.welfare.data;

import java.io.Serializable;

/**
 * The welfare page header: balances, the countdown end and the skin.
 */
public class WelfarePageHeaderVo implements Serializable {
    public int coin;
    public int gift;
    public int point;
    public long countDownEndTime;
    /** 0 selects the light skin. */
    public int subjectColor;
    public String backgroundImage;
    public String coinNdAction;
    public String giftNdAction;
    public String pointNdAction;
    /** The rules text of the welfare page (the rule dialog). */
    public String content;

    public int getSubjectColor() {
        return subjectColor;
    }
}
