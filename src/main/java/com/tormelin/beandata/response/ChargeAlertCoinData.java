package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class ChargeAlertCoinData implements Serializable {
    public ChargeItem_3707 item;
    public List<ThirdPayInfo> payInfoList;
    public String paySource;
    public String title;

    public static class PayInfo implements Serializable {}

    public static class Item implements Serializable {}
}
