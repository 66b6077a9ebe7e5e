package com.tormelin.bookread.text.scorechapter;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;

import java.util.List;

/**
 * The offer shown at a chapter's end (coins, a card or a super-VIP pack, with the ways to pay)
 * and when it ends (utcDateTimeStamp, in seconds).
 */
public class TagChargeInfoDto {
    public String title;
    public ChargeItem_3707 chargeItem;
    public Response_3708.CardInfo cardInfo;
    public StoreSvipDto svipItem;
    public List<ThirdPayInfo> payInfoList;
    public String paySource;
    public String trackPosition;
    public String sensorsData;
    public String eleSensorsData;
    public long utcDateTimeStamp;
    /** Local time (ms) at which this offer was received. */
    public long activityLocalTime;

    public void updateActivityLocalTime(long localTime) {
        activityLocalTime = localTime;
    }

    public void updateActivityLocalTime() {
        updateActivityLocalTime(System.currentTimeMillis());
    }

    /** Takes the offer the server recommends now in place of this one. */
    public void updateRefreshData(ReturnRecommend400265 recommend) {
        if (recommend == null) {
            return;
        }
        title = recommend.title;
        chargeItem = recommend.chargeItem;
        cardInfo = recommend.cardInfo;
        svipItem = recommend.svipItem;
        payInfoList = recommend.payInfoList;
        paySource = recommend.paySource;
        trackPosition = recommend.trackPosition;
        utcDateTimeStamp = recommend.utcDateTimeStamp;
        updateActivityLocalTime();
    }
}
