/*
 * Payload that Response20018Wapper carries through BaseData. Besides the money, giftMoney, status,
 * uiType and userGroup ints it nests shop, ad, gift, half-screen and whole-book blocks;
 * HalfScreenInfo's entries reuse the AdmobAdDto20018, ChapterExclusivelyGiftResponse,
 * MulityWMLInfo list and SpeedDescriptionInfo types found here.
 */
package com.tormelin.beandata.response;

import com.tormelin.beandata.pay.SignCardEntranceInfo;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.content.response.ContentResponse;
import java.io.Serializable;
import java.util.ArrayList;

public class Action_20018_Response implements Serializable {
    public AdmobAdDto20018 admobAdNew;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
    public Response_20002_AmountNotEnough forAmountNotEnough;
    public int giftMoney;
    public HalfScreenInfo halfScreenItem;
    /**
     * Stored as sent; nothing here derives it from money and giftMoney.
     */
    public boolean isMoneyEnough;
    public String message;
    public int money;
    public SignCardEntranceInfo newSignCardEntranceInfo;
    public String originalCoins;
    public ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;
    public PopPriceDiscountVo popPriceDiscount;
    public String sensorsData;
    public String speedDescription;
    public SpeedDescriptionInfo speedDescriptionNew;
    public int status;
    public int uiType;
    public int userGroup;
    public WholeBookBuy wholeBookBuyInfo;
}
