/*
 * Shows a whole-book purchase card with a description, a price and an optional struck-through
 * original price. onBindView fills the text. onRefresh and onClick report the same position value,
 * the first only while the card is visible. A click passes a PayActionData with payType 1 to
 * payInfo.onItemHidden. onViewReady paints a diagonal peach gradient and, in night mode, dims the
 * colors and adds a dark rounded overlay.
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
import com.tormelin.commonlib.view.SpanTextUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WholeBookBuyDetailHolder extends BasePayPanel<WholeBookBuy> implements View.OnClickListener {

    /**
     * These three fields are set in onViewInflated and are assumed to be set by the time
     * onBindView runs.
     */
    TextView descriptionView;

    TextView priceView;

    TextView originalPriceView;

    @Override
    protected void onBindView(View content, WholeBookBuy itemData) {
        if (itemData == null) {
            return;
        }

        priceView.setText(itemData.price);

        descriptionView.setText(itemData.description);

        // The original price line appears only when its text is not empty; otherwise the view is
        // removed from layout with GONE.
        boolean bVisible = !StringUtils.isEmpty(itemData.originalPrice);

        originalPriceView.setVisibility(bVisible ? View.VISIBLE : View.GONE);

        if (bVisible) {
            // The strike-through is applied as a span on the text, so it only affects the text set
            // here.
            SpanTextUtils.SpanStyle spanStyle = new SpanTextUtils.SpanStyle();
            spanStyle.strikeThrough = true;
            originalPriceView.setText(SpanTextUtils.applyStyle(itemData.originalPrice, spanStyle));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (!isVisible()) {
            return;
        }
        // Runs after the base refresh and only for a visible card, so hidden cards report nothing.
        notifyPositionOnly(50500100L);
    }

    @Override
    protected void onViewInflated(View contentView) {
        descriptionView = (TextView) findView(R.id.title);
        priceView = (TextView) findView(R.id.coin);
        originalPriceView = (TextView) findView(R.id.origin);

        contentView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        notifyPosition(50500100L);

        // payType 1 marks a whole-book purchase for the payInfo handler; without a payInfo the
        // click only reports position and analytics.
        PayActionData data = new PayActionData();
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
        if (!dayModel) {
            // At night both gradient stops are given 0.65 alpha instead of swapping to different
            // colors.
            startColor = ColorUtils.applyAlpha(startColor, 0.65F);
            endColor = ColorUtils.applyAlpha(endColor, 0.65F);
        }
        // The same 9 dp radius rounds both the gradient and the night overlay, so their corners
        // line up.
        int def = ReaderUtils.dpToPxRounded(9.0F);

        GradientDrawable drawable = DrawableUtils.getGradientDrawable(context, new int[]{startColor, endColor}, GradientDrawable.Orientation.TL_BR,
                0,
                0,
                def
        );
        ViewCompat.setBackground(view, drawable);
        // In night mode a black rounded foreground at 0.4 alpha darkens the card; day mode clears
        // it with null.
        view.setForeground(dayModel ? null : DrawableUtils.getRoundDrawable(context, ColorUtils.applyAlpha(0xff000000, 0.4f), def));
    }

    public WholeBookBuyDetailHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
