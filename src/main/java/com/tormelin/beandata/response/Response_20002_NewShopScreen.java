/*
 * Shop block carried by Response_20002_AmountNotEnough and Response_200182. Its items and
 * newChargeBonusList entries extend ActiveData, so their localActEndTime is set only when
 * updateLocal is called on each, and nothing here does that.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_20002_NewShopScreen implements Serializable {
    public List<ChargeBonus> chargeBonusList;
    public ArrayList<ChargeItem_3707> items;
    public ArrayList<Response_3708.CardInfo> newChargeBonusList;
    public Response_20002_AmountNotEnough.NoDataBtn noDataBtn;
    public int pageStyle;
    public String paySource;
    public ArrayList<ThirdPayInfo> payInfoList;
    public boolean shopEntranceIsShow;
    public ArrayList<SubscribeModule> subscribeModuleList;
    public StoreSvipDto svipItem;
}
