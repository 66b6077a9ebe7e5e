package com.tormelin.reader.net.response;

import com.tormelin.beandata.response.ChargeItem_3707;
import java.io.Serializable;
import java.util.List;

public class Response_40048 implements Serializable {
    public String awardLog;
    public boolean canLottery;
    public List<ChargeItem_3707> items;

    public static class Item implements Serializable {}
}
