/*
 * Manages an optional whole-book purchase block that stays in a ViewStub until first needed.
 * bindData hides the block when the price info is null. Otherwise it reports exposure, inflates
 * the stub on first use, fills in the discount, current and struck-through original coin amounts,
 * and stores the href on the root view. A click passes that href to ActionClickHelper together
 * with the handler. When the handler later receives 3322, the registered WholeBookListener is told
 * the purchase succeeded. release clears pending messages and drops the handler.
 */
package com.tormelin.reader.batch;

import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.book.BuyOutPriceInfo;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.DetailWholeGroupLayoutBinding;

public class WholeBookSection {
    private ViewStub viewStub;
    /**
     * Stays null until the first bindData call with non-null info; ensureInflated checks it
     * because a ViewStub can be inflated only once.
     */
    private DetailWholeGroupLayoutBinding binding;

    NdActionHandler handler = new NdActionHandler() {
        @Override
        public void handleMessage(Message message) {
            // 3322: the whole book was bought
            if (message.what == 3322) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    };

    WholeBookListener listener;

    public WholeBookSection(BaseActivity activity, ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    private void ensureInflated() {
        if (binding != null) return;
        binding = DetailWholeGroupLayoutBinding.bind(this.viewStub.inflate());
        binding.getRoot().setOnClickListener(v -> {
            onButtonClick(v);
        });

        binding.wholeSubTitle.getPaint().setFlags(binding.wholeSubTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @SensorsDataInstrumented
    private void onButtonClick(View view) {
        // Every exit path calls trackViewOnClick, so the click is recorded whether it is ignored
        // or handled.
        if (!ClickUtils.isFastClick(view.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String url = (view.getTag(R.id.style_click_wrap_data) instanceof String) ?
                (String) view.getTag(R.id.style_click_wrap_data) : "";
        if (TextUtils.isEmpty(url)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The handler is passed along with the URL. The handler reacts only to 3322, the message
        // WholeBookBuyDialog sends to its handler after a successful purchase.
        ActionClickHelper.handleClickWithHandler(view, url, handler);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void bindData(BuyOutPriceInfo buyOutPriceInfo) {
        // Null info before the first inflation does nothing, since there is no view to hide yet.
        if (buyOutPriceInfo == null) {
            if (binding != null) {
                binding.getRoot().setVisibility(View.GONE);
            }
            return;
        }
        try {
            // Exposure is reported before inflation; a failure is only logged, so binding still
            // goes on.
            AnalyticsReporter.reportExposureByKey(NdAction.getTrackPath(buyOutPriceInfo.href), null);
        } catch (Exception e) {
            LogUtils.logError(e);
        }

        ensureInflated();
        binding.getRoot().setVisibility(View.VISIBLE);

        binding.wholeBookDis.setText(buyOutPriceInfo.discountStr);
        binding.wholeBookDis.setVisibility(TextUtils.isEmpty(buyOutPriceInfo.discountStr) ? View.GONE : View.VISIBLE);
        binding.wholeTitle.setText(buyOutPriceInfo.coins);
        binding.wholeSubTitle.setText(buyOutPriceInfo.origin_Coin);
        binding.getRoot().setTag(R.id.style_click_wrap_data, buyOutPriceInfo.href);
    }

    public void release() {
        // removeCallbacksAndMessages(null) drops every pending message, and after this the section
        // no longer forwards a purchase success.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setListener(WholeBookListener listener) {
        this.listener = listener;
    }

    public interface WholeBookListener {
        void onSuccess();
    }
}
