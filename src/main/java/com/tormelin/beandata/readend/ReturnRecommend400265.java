/*
 * Bundles a CardInfo, a ChargeItem_3707 and a StoreSvipDto with pay options and tracking strings,
 * and can turn their countdowns into local end times.
 */
package com.tormelin.beandata.readend;

import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class ReturnRecommend400265 implements Serializable {
    public Response_3708.CardInfo cardInfo;
    public ChargeItem_3707 chargeItem;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public StoreSvipDto svipItem;
    public String title;
    public String trackPosition;
    public long utcDateTimeStamp;

    /** Localizes the activity end time of the recommended items, counted from now. */
    public void updateActivityLocalTime() {
        // One clock read gives every present item the same base; ChargeItem_3707 and CardInfo then
        // store now + actLeftTime * 1000, e.g. 1,000,000 + 90,000 = 1,090,000.
        long now = System.currentTimeMillis();
        if (chargeItem != null) chargeItem.updateLocal(now);
        if (svipItem != null) svipItem.updateLocal(now);
        if (cardInfo != null) cardInfo.updateLocal(now);
    }
}
