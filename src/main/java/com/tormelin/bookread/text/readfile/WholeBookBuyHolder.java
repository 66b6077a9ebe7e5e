/*
 * Shows the compact whole-book purchase card. Binding sets the price, shows the original price and
 * description only when an original price exists, and reports the card's position on every bind. A
 * click reports the position again and sends a PayActionData with payType 1 to
 * payInfo.onItemHidden. onViewReady gives the card a diagonal peach gradient with 9 dp corners,
 * faded to 0.65 alpha at night and with no dark overlay.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WholeBookBuyHolder extends BasePayPanel<WholeBookBuy> implements View.OnClickListener {

    TextView descriptionView;

    TextView priceView;

    TextView originalPriceView;

    @Override
    protected void onBindView(View headerView, WholeBookBuy itemData) {
        if (itemData == null) return;
        priceView.setText(itemData.price);
        // The original price is always written, even when empty. The visibility check below
        // decides whether it shows.
        originalPriceView.setText(itemData.originalPrice);
        boolean isLimitFree = !StringUtils.isEmpty(itemData.originalPrice);
        originalPriceView.setVisibility(isLimitFree ? View.VISIBLE : View.GONE);
        // The description is set only when an original price exists, so otherwise the title view
        // keeps its earlier text.
        if (isLimitFree) {
            descriptionView.setText(itemData.description);
        }
        // The position is reported on each bind, not in onRefresh as in the detail card.
        notifyPositionOnly(50500100L);
    }

    @Override
    protected void onViewInflated(View contentView) {
        descriptionView = (TextView) findView(R.id.title);
        priceView = (TextView) findView(R.id.coin);
        originalPriceView = (TextView) findView(R.id.origin);
        // The strike-through is set on the TextView's paint, so it covers whatever text the view
        // shows later.
        originalPriceView.getPaint().setStrikeThruText(true);
        contentView.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        notifyPosition(50500100L);

        PayActionData data = new PayActionData();
        // payType 1 marks a whole-book purchase; a null payInfo means the click only reports
        // position and analytics.
        data.payType = 1;
        if (payInfo != null) {
            payInfo.onItemHidden(data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onViewReady() {
        if (null == view)
            return;

        Context context = view.getContext();

        boolean dayModel = ReadSettings.getInstance().isDayMode();
        int startColor = Color.parseColor("#fff0db");
        int endColor = Color.parseColor("#ffe9ce");
        // At night the same two stops get 0.65 alpha; unlike the detail card, no dark foreground
        // is added.
        if (!dayModel) {
            startColor = ColorUtils.applyAlpha(startColor, 0.65F);
            endColor = ColorUtils.applyAlpha(endColor, 0.65F);
        }
        int def = ReaderUtils.dpToPxRounded(9.0F);

        GradientDrawable drawable = DrawableUtils.getGradientDrawable(context, new int[]{startColor, endColor}, GradientDrawable.Orientation.TL_BR,
                0,
                0,
                def
        );
        ViewCompat.setBackground(view, drawable);
    }

    public WholeBookBuyHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
