/*
 * Standalone copy of NoviceFirstInfo's isGet and surplus fields, with nothing else.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class Response_3902 implements Serializable {
    public boolean isGet;
    public long surplusTime;
    public String surplusTimeStr;
    public String surplusTitle;
}
