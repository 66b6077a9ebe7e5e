package com.tormelin.content.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetBuyChaptersInfoResponse implements Serializable {
    public ArrayList<BuyChapterFromAd> adItems;
    public List<Long> items;
    public int resultState;

    public static class BuyChapterFromAd implements Serializable {
        public boolean bInvalid;
        public int chapterId;
        public int unlockExpireDays;
        public int unlockType;
    }
}
