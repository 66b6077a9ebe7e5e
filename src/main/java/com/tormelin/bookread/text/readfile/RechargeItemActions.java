/*
 * Static hooks for recharge items in the coin shop panel. Only the item click does work: it logs
 * an analytics event and opens the card pay URL. The other three hooks have empty bodies.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ActionClickHelper;

public final class RechargeItemActions {
    public static void onRechargeItemClick(CoinShopPanelHolder.CoinShopListener listener, View view,
                                           Response_3708.CardInfo info, ThirdPayInfo thirdPayInfo, String paySource) {
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        // The pay URL is built from the card info, pay source and third-party pay info, tagged
        // with the HALF_SCREEN_D track constant, and then handled against the clicked view.
        ActionClickHelper.handleActionClick(view, RechargePayHelper.getCardPayUrl(info, paySource, thirdPayInfo, TrackConstants.HALF_SCREEN_D));
    }

    public static void onVipViewBound(CoinShopPanelHolder.CoinShopListener listener, CountdownStoreHolder viewHolder, ThirdPayInfo thirdPayInfo, String paySource) {

    }

    public static void onPayPositionStart(CoinShopPanelHolder.CoinShopListener listener, long position) {

    }

    public static void onPayPositionEnd(CoinShopPanelHolder.CoinShopListener listener, long position) {

    }
}
