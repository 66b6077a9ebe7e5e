/*
 * Adapts ChapterBuyTipPopup to a two-method BuyListener. setBuyListener installs a BuyTipListener
 * that forwards onBuy unchanged and turns an offer tap's onRequestCheck into onBuyByUrl with the
 * offer's href. setTipData and setMultiWmlInfos pass straight to setBuyTipData and setWmlInfo.
 */
package com.tormelin.content.popupwindow;

import android.content.Context;

import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.content.response.ContentResponse;

import java.util.List;

/**
 * The chapter purchase tip of the reading screen (ChapterBuyTipPopup): a chosen batch offer is
 * bought through its address.
 */
public class ChapterBuyPopup extends ChapterBuyTipPopup {

    public interface BuyListener {
        void onBuyByUrl(String baseUrl, ChapterBuyTipData chapterBuyTipData);

        void onBuy(ChapterBuyTipData data, boolean noTip);
    }

    public ChapterBuyPopup(Context context) {
        super(context);
    }

    public void setBuyListener(BuyListener listener) {
        // Replaces any listener set before through setListener, since the base keeps only one.
        setListener(new BuyTipListener() {
            @Override
            public void onBuy(ChapterBuyTipData data, boolean selectNoNeedTip) {
                listener.onBuy(data, selectNoNeedTip);
            }

            @Override
            public void onRequestCheck(String url, ChapterBuyTipData buyTip) {
                listener.onBuyByUrl(url, buyTip);
            }
        });
    }

    public void setTipData(ChapterBuyTipData data) {
        setBuyTipData(data);
    }

    public void setMultiWmlInfos(List<ContentResponse.MulityWMLInfo> infos) {
        setWmlInfo(infos);
    }
}
