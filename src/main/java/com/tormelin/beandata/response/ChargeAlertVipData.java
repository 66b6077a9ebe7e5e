package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class ChargeAlertVipData implements Serializable {
    public StoreSvipDto item;
    public List<ThirdPayInfo> payInfoList;
    public String paySource;
    public String trackPosition;

    public static class PayInfo implements Serializable {}
}
