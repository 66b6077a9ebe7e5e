/*
 * Shows a coupon strip for a half-screen payment model. It accepts a model only when the style is
 * 3 and the chapter gift response says the exclusive gift is in use. Binding fills the title and
 * remaining balance from that gift, shows the tip icon only when the gift has a description, and
 * calls notifyPositionOnly with a fixed id. Clicking the tip opens a popup with the description.
 * Clicking elsewhere on the panel calls notifyPosition with the same id and passes the style to
 * payInfo.onItemHidden. onViewReady paints a diagonal gradient whose two colors depend on day
 * mode.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.TipPopup;
import com.tormelin.commonlib.utils.DimenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CouponPart extends BasePayPanel<HalfScreenModel> implements View.OnClickListener {

    ImageView tipIcon;
    TextView titleText;
    TextView balanceText;

    public CouponPart(ViewStub stub) {
        super(stub);
    }

    @Override
    protected boolean isDataValid(HalfScreenModel data) {
        if (data != null && data.style == 3 && data.data != null) {
            ChapterExclusivelyGiftResponse exclusivelyGiftResponse = data.data.chapterExclusivelyGiftResponse;
            if(exclusivelyGiftResponse != null && exclusivelyGiftResponse.useExclusivelyGift){
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onBindView(View view, HalfScreenModel newShopScreen) {
        // Reads the inherited data field rather than the newShopScreen parameter.
        if (data != null && data.data != null) {
            ChapterExclusivelyGiftResponse gift = data.data.chapterExclusivelyGiftResponse;
            if(gift != null){
                titleText.setText(gift.exclusivelyGiftStr);
                balanceText.setText(gift.surplus);

                boolean visibleTip = !StringUtils.isEmpty(gift.description);
                tipIcon.setVisibility(visibleTip ? View.VISIBLE : View.GONE);
            }
            // Runs whenever the inherited data and its inner data are non-null, even if the gift
            // is missing.
            notifyPositionOnly(50500400L);
        }
    }

    @Override
    protected void onViewInflated(View inflatedView) {
        titleText = (TextView) findView(R.id.coupon_title);
        balanceText = (TextView) findView(R.id.coupon_balance);
        tipIcon = (ImageView) findView(R.id.coupon_tip);

        // The root and the tip icon share one listener, and onClick tells them apart by id.
        inflatedView.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.coupon_tip) {
            // The tip is visible only for a non-empty description. The popup is shown against the
            // icon with x 0 and y 20 dp arguments.
            new TipPopup(v.getContext(), data.data.chapterExclusivelyGiftResponse.description, ReadSettings.getInstance().isDayMode()).show(v, 0, DimenUtils.dpToPx(20));
        } else {
            notifyPosition(50500400L);

            PayActionData actionData = new PayActionData();
            // For any model accepted by isDataValid, payType is 3.
            actionData.payType = data.style;

            // No listener is called when payInfo is null; the position is still reported first.
            if (payInfo != null) {
                payInfo.onItemHidden(actionData);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onViewReady() {
        Context context = view.getContext();
        boolean z = ReadSettings.getInstance().isDayMode();
        // Top-left to bottom-right gradient with 30 dp corners.
        view.setBackground(DrawableUtils.createGradientDrawable(context, new int[]{z ? Color.parseColor("#f5e7da") : Color.parseColor("#938a83"), z ? Color.parseColor("#f8e5dd") : Color.parseColor("#958d8a")}, GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dpToPx(30)));
    }
}
