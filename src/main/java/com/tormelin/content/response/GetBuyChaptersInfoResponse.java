/*
 * Parses the buy-chapters reply into two lists: the bought chapter ids and the chapters unlocked
 * by ads. Both lists stay null unless the check at the top passes. The state and the message are
 * read in either case, after the body.
 */
package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;
import java.io.Serializable;
import java.util.ArrayList;

public class GetBuyChaptersInfoResponse extends BaseNdData {
    public ArrayList<BuyChapterFromAd> adItems;
    public ArrayList<Long> items;

    /** Body: the bought chapter ids (longs), then the chapters unlocked by ads, each a record. */
    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            items = new ArrayList<>();
            // The count sets how many times the loop runs. A count of 0 or less leaves items empty
            // but not null, and the same holds for adItems below.
            int count = pr.p();
            for (int i = 0; i < count; i++) {
                items.add(pr.q());
            }
            adItems = new ArrayList<>();
            count = pr.p();
            for (int i = 0; i < count; i++) {
                BuyChapterFromAd ad = new BuyChapterFromAd();
                pr.u();
                ad.chapterId = pr.p();
                ad.unlockType = pr.p();
                ad.unlockExpireDays = pr.p();
                // bInvalid is true only when the value read equals 1.
                ad.bInvalid = pr.k() == 1;
                pr.v();
                adItems.add(ad);
            }
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }

    public static class BuyChapterFromAd implements Serializable {
        public boolean bInvalid;
        public int chapterId;
        public int unlockExpireDays;
        public int unlockType;
    }
}
