/*
 * Binds the style 5 half-screen VIP block: a VipSpeedView for the speed description plus a button
 * with title, price and an optional struck-through original price. onViewInflated creates the
 * VipSpeedView from its ViewStub and wires clicks on bg only; onBindView passes payInfo and the
 * speed data to it. A click builds a PayActionData from the style and link and gives it to
 * payInfo.onItemHidden instead of dispatching it.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 半屏vip信息
 */
public class HalfScreenVipHolder extends BasePayPanel<HalfScreenModel> implements View.OnClickListener {
    VipSpeedView vipHolder;
    private TextView titleText;
    private TextView priceText;
    private TextView originPriceText;
    private View bgView;

    public HalfScreenVipHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean isDataValid(HalfScreenModel data) {
        // Only style 5 with a halfScreenBtn binds, so onClick can read halfScreenBtn.link
        // unchecked.
        return data != null && data.style == 5 && data.data != null && data.data.halfScreenBtn!=null;
    }

    @Override
    protected void onBindView(View view, HalfScreenModel item) {
        if (item == null || item.data == null) return;
        HalfScreenStyle data = item.data;
        SpeedDescriptionInfo speedDescription = data.speedDescription;
        if (vipHolder != null) {
            // payInfo is set before bindData on every bind.
            vipHolder.setPayInfo(payInfo);
            vipHolder.bindData(speedDescription);
        }
        HalfScreenBtnStyle halfScreenBtn = item.data.halfScreenBtn;
        if (halfScreenBtn != null) {
            titleText.setText(halfScreenBtn.title);
            // Here the original price shows whenever it is non-empty, with no discount flag
            // involved; an empty originalPrice hides the view and leaves its old text in place.
            boolean isDiscount = !StringUtils.isEmpty(item.data.halfScreenBtn.originalPrice);
            originPriceText.setVisibility(isDiscount ? View.VISIBLE : View.GONE);
            if (isDiscount) {
                originPriceText.setText(item.data.halfScreenBtn.originalPrice);
            }

            priceText.setText(item.data.halfScreenBtn.price);
        }
        notifyPositionOnly(50500200L);
    }

    @Override
    protected void onViewInflated(View view) {
        view.getContext();
        vipHolder = new VipSpeedView((ViewStub) view.findViewById(R.id.vip));
        titleText = view.findViewById(R.id.title);
        priceText = view.findViewById(R.id.coin);
        bgView = view.findViewById(R.id.bg);
        originPriceText = view.findViewById(R.id.origin);
        originPriceText.getPaint().setStrikeThruText(true);
        bgView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        notifyPosition(50500200L);
        PayActionData data = new PayActionData();
        data.payType = this.data.style;
        data.tip = this.data.data.halfScreenBtn.link;
        if (payInfo != null) {
            // Skipped when payInfo is null, so the click then only reports position and tracking.
            payInfo.onItemHidden(data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onViewReady() {
        // Reapplies the button background and lets the speed view refresh its visibility each time
        // the panel is ready.
        resetBackground();
        if (vipHolder != null) {
            vipHolder.refreshVisibility();
        }
    }

    private void resetBackground() {
        applyButtonBackground(bgView);
    }
}
