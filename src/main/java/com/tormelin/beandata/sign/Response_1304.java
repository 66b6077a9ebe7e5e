package com.tormelin.beandata.sign;

import java.io.Serializable;

public class Response_1304 implements Serializable {
    public long pushTime;
    public String signPushInfo;
    public boolean signPushIsOpen;
}
