package com.tormelin.content.response;

import com.tormelin.beandata.response.ChargeItem_3707;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetBuyChaptersInfoResponse implements Serializable {
    public ArrayList<BuyChapterFromAd> adItems;
    public List<ChargeItem_3707> items;
    public int resultState;

    public static class BuyChapterFromAd implements Serializable {
        public boolean bInvalid;
        public int chapterId;
        public int unlockExpireDays;
        public int unlockType;
    }

    public static class Item implements Serializable {}

    public static class AdItem implements Serializable {}
}
