/*
 * Adapts a small bundle card to the pay info sub-module list by wrapping the view under
 * bundler_view in a SmallBundleAdapter.ViewHolder. Bind, update, refresh, countdown and tracking
 * calls are forwarded to that inner holder. Changes flow upward: the inner holder reports to this
 * class through HolderCallback, and this class re-reports itself to holderCallBack, so the list
 * always receives the outer holder rather than the inner one.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.SmallBundleAdapter;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.HolderCallback;
import com.tormelin.commonlib.view.ItemCallBack;

public class PayInfoSubModuleCardHolder extends PayInfoSubModuleAdapter.PayInfoSubModuleHolder implements HolderCallback<SmallBundleAdapter.ViewHolder> {
    /**
     * Built once in the constructor and never reassigned here; the null checks below only guard
     * the forwarding calls.
     */
    SmallBundleAdapter.ViewHolder bundleHolder;
    public PayInfoSubModuleCardHolder(View itemView, ClippedPageView.Releasable viewUpdateListener, CountdownView.CountdownListener<CustomCountDowView> countDownListener, boolean dayModeWork, ItemCallBack<PayInfoSubModuleAdapter.PayInfoSubModuleHolder> listener, View.OnClickListener tipClickListener) {
        super(itemView, viewUpdateListener, dayModeWork, listener);
        // Countdown ticks are handled by the inner holder, which receives the countdown listener;
        // its third argument is passed as null.
        bundleHolder = new SmallBundleAdapter.ViewHolder(itemView.findViewById(R.id.bundler_view), countDownListener,null);
    }

    @Override
    public void onUpdate() {
        if (bundleHolder != null) {
            bundleHolder.onUpdate();
        }
    }

    @Override
    public void onRefresh() {
        // With no bound module nothing is refreshed and no change is reported, not even for the
        // inner card.
        SubscribeModule data =  getData();
        if(data == null) {
            return;
        }
        if (bundleHolder != null) {
            bundleHolder.onRefresh();
        }

        if (holderCallBack != null) {
            holderCallBack.onHolderChanged(this);
        }
    }

    @Override
    public void bindData(SubscribeModule data, int position) {
        if(null != bundleHolder){
            // Only the module's newBonus part reaches the card; this holder reads no other
            // SubscribeModule field.
            bundleHolder.bind(data.newBonus);
        }
    }

    @Override
    public int getLeftTime() {
        return null == bundleHolder ? 0 : bundleHolder.getCountdownLeftTime();
    }

    @Override
    public String getTrackKey() {
        if(null == bundleHolder){
            return "";
        }
        Response_3708.CardInfo cardInfo = bundleHolder.getData();
        // Returns an empty string when there is no inner holder but null when the holder has no
        // card data, so callers can receive either empty value.
        return cardInfo == null ? null : cardInfo.rechargeSensorsData;
    }

    @Override
    public void onHolderChanged(SmallBundleAdapter.ViewHolder adapterHolder) {
        if (holderCallBack != null) {
            holderCallBack.onHolderChanged(this);
        }
    }
}
