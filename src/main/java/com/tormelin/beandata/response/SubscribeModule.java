package com.tormelin.beandata.response;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import java.io.Serializable;

public class SubscribeModule extends ActiveData {
    public SubscribeModule.Banner banner;
    public ReturnRecommend400265.CardInfo newBonus;
    public int style;
    public StoreSvipDto svip;

    public static class Banner implements Serializable {
        public String href;
        public String img;
        public String sensorsData;
    }
}
