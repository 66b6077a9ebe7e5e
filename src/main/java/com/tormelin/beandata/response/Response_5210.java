/*
 * Plain serializable holder of three balances, a rule text and two task blocks that share the
 * Video3TaskInfo type.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_5210 implements Serializable {
    public int balanceGift;
    public int balanceJiFen;
    public int balanceMoney;
    public Video3TaskInfo readTaskInfo;
    public String readTaskRule;
    public Video3TaskInfo video3TaskInfo;
}
