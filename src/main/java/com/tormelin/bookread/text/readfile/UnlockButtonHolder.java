/*
 * Shows the unlock button for a style-6 HalfScreenModel whose button title is non-empty. Binding
 * fills the title, price and unlock text, plus an original price and a discount badge that appear
 * only when present. When the view is ready, the badge gets a gradient background that depends on
 * day or night mode. A click packs the button's link and href into a PayActionData and hands it to
 * payInfo.onItemHidden.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.MultiBuyHelper;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UnlockButtonHolder extends BasePayPanel<HalfScreenModel> implements View.OnClickListener {
    TextView titleText;
    TextView coinText;
    TextView chapterText;
    TextView originPriceText;
    TextView discountText;

    public UnlockButtonHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean isDataValid(HalfScreenModel data) {
        // Any other style, a missing button or an empty title fails the check.
        return data != null && data.style == 6
                && data.data != null && data.data.halfScreenBtn != null && !StringUtils.isEmpty(data.data.halfScreenBtn.title);
    }

    private void updateBackground() {
        // A hidden panel keeps its current backgrounds.
        if (!isVisible()) {
            return;
        }

        Context context = view.getContext();
        // One of two color pairs is chosen by isDayMode, and it runs top-left to bottom-right.
        GradientDrawable colorBg = DrawableUtils.createGradientDrawable(context,
                ReadSettings.getInstance().isDayMode() ? new int[]{
                        Color.parseColor("#ffe3b9"),
                        Color.parseColor("#ffc684")
                } : new int[]{
                        Color.parseColor("#b2a083"),
                        Color.parseColor("#a9804f")
                },
                GradientDrawable.Orientation.TL_BR);
        int d = ReaderUtils.dpToPx(11);
        // Radii go in x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
        // so every corner is rounded by 11dp except the square bottom-left.
        colorBg.setCornerRadii(new float[]{d, d, d, d, d, d, 0 ,0});
        discountText.setBackground(colorBg);
        applyButtonBackground(view);
    }

    @Override
    public void onViewReady() {
        updateBackground();
    }

    @Override
    protected void onBindView(View view, HalfScreenModel data) {
        if (data == null || data.data == null) {
            return;
        }

        HalfScreenBtnStyle halfScreenBtn = data.data.halfScreenBtn;
        if (halfScreenBtn == null) {
            return;
        }

        titleText.setText(halfScreenBtn.title);
        coinText.setText(halfScreenBtn.price);
        chapterText.setText(halfScreenBtn.unLockStr);

        boolean discountVisible = !StringUtils.isEmpty(halfScreenBtn.originalPrice);
        // GONE removes the original price from the layout when it is empty; the discount badge
        // below follows the same rule.
        originPriceText.setVisibility(discountVisible ? View.VISIBLE : View.GONE);
        if (discountVisible) {
            originPriceText.setText(halfScreenBtn.originalPrice);
        }

        boolean promotionVisible = !StringUtils.isEmpty(halfScreenBtn.discount);
        discountText.setVisibility(promotionVisible ? View.VISIBLE : View.GONE);
        if (promotionVisible) {
            discountText.setText(halfScreenBtn.discount);
        }

        notifyPositionOnly(50500700);
    }

    @Override
    protected void onViewInflated(View view) {
        view.getContext();

        titleText = view.findViewById(R.id.title);
        coinText = view.findViewById(R.id.coin);
        chapterText = view.findViewById(R.id.chapter);

        originPriceText = view.findViewById(R.id.origin);
        discountText = view.findViewById(R.id.discount);

        // The strike-through flag is set once on the paint and stays for every later bind.
        originPriceText.getPaint().setStrikeThruText(true);

        view.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The position is reported before the data checks, so even a click with no data is
        // counted.
        notifyPosition(50500700);

        if (data == null || data.data == null) {
            // This path tracks the click itself, so each click is tracked exactly once on either
            // exit.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        PayActionData actionData = new PayActionData();
        // For valid data payType is the model's style, 6; tip comes from link, url from href, and
        // paragraph is a new empty MultiBuyInfo.
        actionData.payType = data.style;
        actionData.tip = data.data.halfScreenBtn.link;
        actionData.url = data.data.halfScreenBtn.href;
        actionData.paragraph = new MultiBuyHelper.MultiBuyInfo();

        if (payInfo != null) {
            // With no payInfo, the action is built and then dropped.
            payInfo.onItemHidden(actionData);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
