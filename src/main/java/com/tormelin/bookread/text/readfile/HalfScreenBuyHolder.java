/*
 * Binds the style 1 half-screen buy button from a HalfScreenModel: title, price, discount badge,
 * struck-through original price and a rich-text tip. The remark is stored as a tag on the tip view
 * and rendered by updateTipText, which onViewReady calls again with the day or night color.
 * Tapping anywhere on the inflated view builds a PayActionData from the button's link and href and
 * hands it to PayActionDispatcher.dispatchPrimary.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 半屏购买按钮
 */
public class HalfScreenBuyHolder extends BasePayPanel<HalfScreenModel> implements View.OnClickListener {

    TextView discountText;
    TextView titleText;
    TextView priceText;
    View bgView;
    TextView tipText;
    TextView originPriceText;
    public HalfScreenBuyHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean isDataValid(HalfScreenModel data) {
        // Only style 1 with a halfScreenBtn is shown, which onClick relies on when it reads the
        // button fields without checks.
        return data != null && data.style == 1 && data.data != null && data.data.halfScreenBtn != null;
    }

    @Override
    protected void onBindView(View view, HalfScreenModel item) {
        if (item == null || item.data == null) return;
        HalfScreenStyle data = item.data;
        HalfScreenBtnStyle btn = data.halfScreenBtn;
        discountText.setText(btn.discount);
        priceText.setText(btn.price);
        // The original price shows only when isDiscount is true; otherwise it is blanked.
        originPriceText.setText(btn.isDiscount ? btn.originalPrice : "");
        titleText.setText(btn.title);
        tipText.setTag(R.id.style_click_wrap_data, btn.remark);
        // An empty discount hides the badge entirely.
        discountText.setVisibility(StringUtils.isEmpty(btn.discount) ? View.GONE : View.VISIBLE);
        // Clears the previous tip first, since updateTipText leaves the text unchanged when the
        // remark is null; for example a rebind from a remark to none would otherwise keep the old
        // tip.
        tipText.setText("");
        updateTipText();
        notifyPositionOnly(50500100L);
    }

    protected void updateTipText() {
        Object tag = tipText.getTag(R.id.style_click_wrap_data);
        if (tag instanceof String) {
            String value = (String) tag;
            boolean dayMode = ReadSettings.getInstance().isDayMode();
            // The highlight color depends on day mode and is passed into the rich-text formatting.
            int color = Color.parseColor(dayMode ? "#ff2122" : "#953232");
            tipText.setText(SpanTextUtils.formatRichText(view.getContext(), value, color, false, false, 0));
        }
    }

    @Override
    protected void onViewInflated(View view) {
        view.getContext();
        tipText = (TextView) findView(R.id.tip);
        titleText = (TextView) findView(R.id.title);
        discountText = (TextView) findView(R.id.discount);
        priceText = (TextView) findView(R.id.coin);
        bgView = findView(R.id.bg);
        originPriceText = (TextView) findView(R.id.origin);
        // Strike-through is set once on the paint and stays for later binds.
        originPriceText.getPaint().setStrikeThruText(true);
        view.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        notifyPosition(50500100L);
        PayActionData data = new PayActionData();
        // payType carries the model style, 1 for this holder, tip carries the link and url the
        // href.
        data.payType = this.data.style;
        data.tip = this.data.data.halfScreenBtn.link;
        data.url = this.data.data.halfScreenBtn.href;
        PayActionDispatcher.dispatchPrimary(v.getContext(), data);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onViewReady() {
        updateTipText();
        boolean dayMode = ReadSettings.getInstance().isDayMode();
        int discountGradient[] = dayMode ? new int[]{Color.parseColor("#ffe3b9"), Color.parseColor("#ffc684")} : new int[]{Color.parseColor("#b2a083"), Color.parseColor("#a9804f")};
        GradientDrawable discountShape = DrawableUtils.createGradientDrawable(view.getContext(), discountGradient, GradientDrawable.Orientation.TL_BR);
        int radius = ReaderUtils.dpToPx(11.0f);
        // Corner radii go in top-left, top-right, bottom-right, bottom-left pairs, so with 11dp
        // only the bottom-left corner of the badge stays square.
        discountShape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, 0, 0});
        discountText.setBackground(discountShape);

        applyButtonBackground(bgView);
    }
}
