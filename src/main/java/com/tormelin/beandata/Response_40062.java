package com.tormelin.beandata;

import com.tormelin.beandata.response.ChargeItem_3707;
import java.io.Serializable;
import java.util.List;

public class Response_40062 implements Serializable {
    public List<ChargeItem_3707> items;
    public long lastSendOrderTime;

    public static class Item implements Serializable {}
}
