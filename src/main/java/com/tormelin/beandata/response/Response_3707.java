package com.tormelin.beandata.response;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import java.io.Serializable;
import java.util.List;

public class Response_3707 implements Serializable {
    public String couponNumRemark;
    public boolean hasCoupon;
    public List<ChargeItem_3707> items;
    public List<ReturnRecommend400265.CardInfo> newChargeBonusList;
    public List<ThirdPayInfo> payInfoList;
    public String paySource;
    public List<StoreSvipDto> svipItems;

    public static class PayInfo implements Serializable {}

    public static class Item implements Serializable {}

    public static class NewChargeBonu implements Serializable {}

    public static class SvipItem implements Serializable {}
}
