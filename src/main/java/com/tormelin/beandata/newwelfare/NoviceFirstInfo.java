/*
 * Held as Response_3901.noviceFirstInfo; its isGet and three surplus fields are exactly the fields
 * of Response_3902.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class NoviceFirstInfo implements Serializable {
    public String getBtnName;
    public String giftName;
    public String greetings;
    public boolean isGet;
    public long surplusTime;
    public String surplusTimeStr;
    public String surplusTitle;
    public String title;
}
