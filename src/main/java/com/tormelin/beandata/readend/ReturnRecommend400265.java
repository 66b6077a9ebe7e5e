package com.tormelin.beandata.readend;

import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import java.io.Serializable;
import java.util.List;

public class ReturnRecommend400265 implements Serializable {
    public Response_3708.CardInfo cardInfo;
    public ChargeItem_3707 chargeItem;
    public List<ThirdPayInfo> payInfoList;
    public String paySource;
    public StoreSvipDto svipItem;
    public String title;
    public String trackPosition;
    public long utcDateTimeStamp;

    public static class PayInfo implements Serializable {}

    public static class ChargeItem implements Serializable {}

    public static class SvipItem implements Serializable {}

    public static class CardInfo implements Serializable {}
}
