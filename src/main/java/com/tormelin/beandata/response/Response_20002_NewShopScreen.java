package com.tormelin.beandata.response;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import java.io.Serializable;
import java.util.List;

public class Response_20002_NewShopScreen implements Serializable {
    public List<ChargeBonus> chargeBonusList;
    public List<ChargeItem_3707> items;
    public List<ReturnRecommend400265.CardInfo> newChargeBonusList;
    public Response_20002_AmountNotEnough.NoDataBtn noDataBtn;
    public int pageStyle;
    public List<ThirdPayInfo> payInfoList;
    public boolean shopEntranceIsShow;
    public List<Response_20002_NewShopScreen.SubscribeModule> subscribeModuleList;
    public StoreSvipDto svipItem;

    public static class Item implements Serializable {}

    public static class NewChargeBonu implements Serializable {}

    public static class SubscribeModule implements Serializable {}

    public static class PayInfo implements Serializable {}

    public static class ChargeBonu implements Serializable {}

    public static class SvipItem implements Serializable {}

    public static class NoDataBtn implements Serializable {}
}
