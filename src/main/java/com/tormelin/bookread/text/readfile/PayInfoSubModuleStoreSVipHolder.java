/*
 * Adapts the store SVIP purchase panel to the pay info sub-module list. The constructor builds an
 * SvipBuyPanel over the svip ViewStub and sets its countdown listener, day-mode flag, full-click
 * support and action listener before any data is bound. Binding hands the module's svip part to
 * the panel. Refresh, view-ready and tracking calls are forwarded to it, and each refresh is
 * reported to holderCallBack.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.ItemCallBack;

public class PayInfoSubModuleStoreSVipHolder extends PayInfoSubModuleAdapter.PayInfoSubModuleHolder {
    SvipBuyPanel svipHolder;

    public PayInfoSubModuleStoreSVipHolder(
            View itemView,
            ClippedPageView.Releasable viewUpdateListener,
            CountdownView.CountdownListener<CustomCountDowView> countDownListener,
            boolean dayModeWork,
            ItemCallBack<PayInfoSubModuleAdapter.PayInfoSubModuleHolder> holderCallBack,
            CountdownStoreHolder.CardActionListener svipItemClickListener) {
        super(itemView, viewUpdateListener, dayModeWork, holderCallBack);
        ViewStub viewStub = itemView.findViewById(R.id.svip);
        svipHolder = new SvipBuyPanel(viewStub);
        svipHolder.setCountDownListener(countDownListener);
        svipHolder.setDayModeWork(dayModeWork);
        svipHolder.setSupportFullClick(true);
        // Card actions from the panel go to svipItemClickListener rather than to the list's holder
        // callback.
        svipHolder.setListener(svipItemClickListener);
    }

    @Override
    public void onRefresh() {
        // The panel refreshes before holderCallBack is told, so the callback sees the updated
        // state.
        svipHolder.onRefresh();
        if (holderCallBack != null) {
            holderCallBack.onHolderChanged(this);
        }
    }

    @Override
    public String getTrackKey() {
        StoreSvipDto storeSvipDto = svipHolder.getData();
        // Null when no svip data has been bound to the panel.
        return null == storeSvipDto ? null : storeSvipDto.rechargeSensorsData;
    }

    @Override
    public void onUpdate() {
        // onUpdate is routed to the panel's onViewReady.
        svipHolder.onViewReady();
    }

    @Override
    public void bindData(SubscribeModule data, int position) {
        // Only the module's svip part is passed on.
        svipHolder.bindData(data.svip);
    }

    @Override
    public int getLeftTime() {
        return svipHolder.getLayoutRes();
    }
}
