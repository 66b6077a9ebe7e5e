/*
 * Shows the SVIP purchase card: a title, a localized price subtitle with an optional
 * struck-through original price, an action button, a rule hint, and a corner badge that holds
 * either a countdown or a corner mark. onViewInflated finds the views and gives them fixed
 * drawables and click targets, onBindView fills them from a StoreSvipDto, onViewReady restyles for
 * day or night, and onRefresh re-registers the countdown with CountDownManager. A running
 * countdown suppresses the corner text and changes the badge color, and the badge group is hidden
 * when the countdown ends. Clicks go to the CountdownStoreHolder base, except action-button taps
 * when a listener is supplied.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.CountDownManager;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SvipBuyPanel extends CountdownStoreHolder {
    View bgView;
    View maskView;
    GradientDrawable cornerDrawable;
    View cornerGroupView;
    TextView cornerText;
    CustomCountDowView countDownView;
    TextView actionButton;
    TextView titleText;
    TextView subTitleText;
    ImageView hintView;
    private View.OnClickListener actionClickListener;

    /**
     * Returns the countdown view's remaining time while the card is visible and the countdown view
     * exists, and 0 otherwise.
     */
    @Override
    public int getLayoutRes() {
        if (isVisible() == false) {
            return 0;
        } else if (countDownView != null) {
            return countDownView.getLeftTime();
        }
        return 0;
    }

    @Override
    public void onCountdownEnd(CustomCountDowView countDownView) {
        // Hiding the whole group also hides any corner text, though onBindView only shows that
        // text when no countdown was visible.
        super.onCountdownEnd(countDownView);

        cornerGroupView.setVisibility(View.GONE);
    }

    @Override
    protected void onBindView(View view, StoreSvipDto item) {
        // bindCountDown decides whether the countdown view is visible, and the visibility check on
        // the next line depends on this call coming first.
        CountDownManager.bindCountDown(item, countDownView);

        boolean hasCountDown = countDownView.getVisibility() == View.VISIBLE;

        // Corner text and countdown share the badge. With a visible countdown and a cornerMark
        // set, only the countdown shows; with no countdown and an empty mark, the whole group is
        // hidden.
        boolean hasCorner = !hasCountDown && !StringUtils.isEmptyString(item.cornerMark);
        cornerText.setVisibility(hasCorner ? View.VISIBLE : View.GONE);
        if (hasCorner) {
            cornerText.setText(item.cornerMark);
        }

        boolean groupVisible = hasCorner || hasCountDown;
        cornerGroupView.setVisibility(groupVisible ? View.VISIBLE : View.GONE);

        titleText.setText(item.title);

        Context context = view.getContext();
        // The subtitle's price text is localized from itemId and code before it is colored.
        CharSequence subTitle = SpanTextUtils.formatColoredText(context, LocalPriceHelper.INSTANCE.getPriceText(item.subTitle, item.itemId, item.code), Color.parseColor("#fb606e"), false, false, 0);
        if (!StringUtils.isEmptyString(item.originalTitle) && showOrigin) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(subTitle);
            ssb.append("  ");
            SpanTextUtils.SpanStyle style = new SpanTextUtils.SpanStyle();
            style.strikethrough = true;
            style.color = Color.parseColor("#77726d");
            // 0.90909094 is 10/11, so the original price is drawn at ten-elevenths of the subtitle
            // size, for example 10 against 11.
            style.relativeSize = 0.90909094F;
            ssb.append(SpanTextUtils.buildStyledText(item.originalTitle, null, style, -1));
            subTitle = ssb;
        }
        subTitleText.setText(subTitle);

        String actionText = item.btnText;
        // Button text is localized only when it is a price and chargeType is 0; any other text is
        // shown as received.
        if (item.btnTextIsPrice && item.chargeType == 0) {
            actionText = LocalPriceHelper.INSTANCE.getPriceText(actionText, item.itemId, item.code);
        }
        actionButton.setText(actionText);

        // Click data travels on tags: the hint carries the rule text, and the button carries the
        // item, as does the background when full-click is supported.
        hintView.setTag(R.id.style_click_wrap_data, item.ruleText);
        actionButton.setTag(R.id.style_click_wrap_data, item);
        if (supportFullClick) {
            bgView.setTag(R.id.style_click_wrap_data, item);
        }

        // cornerDrawable is created once in onViewInflated and reused, so its color is reset on
        // every bind to match the countdown state.
        cornerDrawable.setColor(Color.parseColor(hasCountDown ? "#fec790" : "#fb9937"));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (!isVisible()) {
            return;
        }

        StoreSvipDto item = getData();
        if (item == null) {
            return;
        }

        CountDownManager.addCountDown(item, countDownView);
    }

    @Override
    protected void onViewInflated(View mainView) {
        Context context = mainView.getContext();
        bgView = mainView.findViewById(R.id.bg);
        int[] colors = new int[]{Color.parseColor("#ffe1c0"), Color.parseColor("#ffd9a6")};
        GradientDrawable bgDrawable = DrawableUtils.getGradientDrawable(context, colors, GradientDrawable.Orientation.TL_BR, 0, 0, ReaderUtils.dpToPx(10.0F));
        bgView.setBackground(bgDrawable);

        maskView = mainView.findViewById(R.id.mask);
        final int radius = ReaderUtils.dpToPx(10.0F);
        maskView.setBackground(DrawableUtils.getRoundDrawable(mainView.getContext(), ColorUtils.applyAlpha(Color.BLACK, 0.4F), radius));

        countDownView = (CustomCountDowView) mainView.findViewById(R.id.count_down);
        // Registers this panel as the countdown listener with a 1000 interval, which is how
        // onCountdownEnd reaches it.
        countDownView.setCountDownListener(1000, this);
        countDownView.setTimeBgWidth(ReaderUtils.dpToPx(15.0F));

        actionButton = (TextView) mainView.findViewById(R.id.action);
        titleText = (TextView) mainView.findViewById(R.id.title);
        subTitleText = (TextView) mainView.findViewById(R.id.sub_title);
        titleText.setMaxWidth(ReaderUtils.dpToPx(187.0F));

        hintView = (ImageView) mainView.findViewById(R.id.hint);

        // The delegate click area is optional in the layout; when it exists, onClick forwards its
        // taps to onHintClick with the hint view.
        View hintDelegateView = mainView.findViewById(R.id.hint_delegate_click);
        if (hintDelegateView != null) {
            hintDelegateView.setOnClickListener(this);
        }

        hintView.setOnClickListener(this);

        if (supportFullClick) {
            bgView.setOnClickListener(this);
        }

        cornerText = (TextView) mainView.findViewById(R.id.corner);
        cornerGroupView = mainView.findViewById(R.id.group_corner);
        final float cornerRadius = ReaderUtils.dpToPx(8.0F);
        // The eight values are four x/y corner pairs, so the first and third corners are rounded
        // at 8dp and the other two are square.
        float[] cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, cornerRadius, cornerRadius, 0, 0};
        cornerDrawable = DrawableUtils.getCornerDrawable(context, Color.parseColor("#fec790"), 0, 0, cornerRadii);
        cornerGroupView.setBackground(cornerDrawable);

        actionButton.setBackground(DrawableUtils.getRoundDrawable(context, Color.parseColor("#d08441"), ReaderUtils.dpToPx(15.0F)));

        // A listener passed to the second constructor takes the button's taps instead of this
        // panel.
        actionButton.setOnClickListener(actionClickListener != null ? actionClickListener : this);

        Drawable hintBg = DrawableUtils.getCornerDrawable(context, Color.parseColor("#ecc597"), 0, 0,
                new float[]{0, 0, ReaderUtils.dpToPx(19.0F), ReaderUtils.dpToPx(19.0F), 0, 0, ReaderUtils.dpToPx(33.0F), ReaderUtils.dpToPx(33.0F)});
        hintView.setBackground(hintBg);

        mainView.setOnClickListener(this);

        refreshVisibility();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick handles the standard targets first, and then the hint delegate is mapped
        // onto the hint view.
        if (v.getId() == R.id.hint_delegate_click && hintView != null) {
            onHintClick(hintView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // The day or night choice comes from the base's shouldApplyDayMode, not from ReadSettings
        // directly.
        final boolean dayMode = shouldApplyDayMode();

        final float cornerRadius = ReaderUtils.dpToPx(8.0F);
        float[] cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, cornerRadius, cornerRadius, 0, 0};
        // Night mode dims the corner badge with a dark foreground of the same shape and shows the
        // 40% black mask. Day mode clears that foreground and makes the mask invisible, so it
        // still keeps its space in the layout.
        Drawable d = dayMode ? null : DrawableUtils.getCornerDrawable(context, Color.parseColor("#64000000"), 0, 0, cornerRadii);

        cornerGroupView.setForeground(d);

        maskView.setVisibility(dayMode ? View.INVISIBLE : View.VISIBLE);
    }

    public SvipBuyPanel(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * The chapter-end charge block's form: its click listener takes the action button's taps (the
     * button carries the item as click data) in place of the card action listener.
     */
    public SvipBuyPanel(ViewStub viewStub, View.OnClickListener actionClickListener, CountdownView.CountdownListener<CustomCountDowView> countDownListener) {
        super(viewStub);
        this.actionClickListener = actionClickListener;
        setCountDownListener(countDownListener);
    }
}
