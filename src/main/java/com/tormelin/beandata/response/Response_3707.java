/*
 * Lists of ChargeItem_3707 offers, Response_3708.CardInfo cards and StoreSvipDto items with pay
 * options; hasCoupon is stored apart from couponNumRemark.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3707 implements Serializable {
    public String couponNumRemark;
    public boolean hasCoupon;
    public List<ChargeItem_3707> items;
    public ArrayList<Response_3708.CardInfo> newChargeBonusList;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public List<StoreSvipDto> svipItems;
}
