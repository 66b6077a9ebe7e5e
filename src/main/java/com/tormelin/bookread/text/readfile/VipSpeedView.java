package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.view.JustifyTextView;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.TipPopup;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.taghandler.IconSpan;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Shows a speed-description panel with a text line and an optional tip icon. onViewInflated looks
 * up both views and sets their click listeners; onBindView and onViewReady use them, so it has to
 * run before either. Binding stores the data as view tags. updateText then builds the text from
 * those tags and, when an action exists, adds a day/night icon at the end. onClick either shows
 * the detailed tip in a popup or dispatches the description's action.
 */
public class VipSpeedView extends BasePayPanel<SpeedDescriptionInfo> implements View.OnClickListener {
    TextView vipTextView;
    ImageView vipTipView;

    public VipSpeedView(ViewStub stub) {
        super(stub);
    }

    @Override
    protected boolean isDataValid(SpeedDescriptionInfo data) {
        // Data without a description is treated as invalid.
        return data != null && !StringUtils.isEmpty(data.description);
    }

    private void updateText() {
        // The text comes from the tag that onBindView set, not from the panel's data field, so
        // nothing is drawn until a bind has happened.
        Object tag = vipTextView.getTag(R.id.style_click_wrap_data);
        if (!(tag instanceof SpeedDescriptionInfo)) {
            return;
        }

        SpeedDescriptionInfo info = (SpeedDescriptionInfo) tag;
        if (info == null || StringUtils.isEmpty(info.ndAction)) {
            vipTextView.setText(info.description);
            return;
        }

        // Only text with an action gets the trailing placeholder, which is then covered by the
        // arrow icon.
        String descriptionString = info.description + "  <last_icon>";

        Context context = view.getContext();
        boolean dayStyle = ReadSettings.getInstance().isDayMode();

        CharSequence vipDescription = SpanTextUtils.formatSpanText(context, descriptionString, 0, false, false, 0, true);

        SpannableString ss = new SpannableString(vipDescription);

        IconSpan imageSpan = new IconSpan(ResourceExtractor.getDrawable4(dayStyle ? R.drawable.icon_vip_open_go : R.drawable.icon_vip_open_go_night));

        // 用图标替换末尾的 <last_icon> 占位符
        int fromEnd = 11;
        int fullLength = ss.length();
        int startIndex = fullLength - fromEnd - 1;
        int endIndex = fullLength - 1;
        ss.setSpan(imageSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipTextView.setText(ss);
    }

    @Override
    protected void onBindView(View view, SpeedDescriptionInfo speedDescriptionInfo) {
        if (speedDescriptionInfo == null) {
            return;
        }

        boolean detail = !StringUtils.isEmpty(speedDescriptionInfo.speedDetailedDescription);
        // The tip icon appears only when there is a detailed description, and only then is that
        // description stored on it for onClick.
        vipTipView.setVisibility(detail ? View.VISIBLE : View.GONE);
        if (detail) {
            vipTipView.setTag(R.id.style_click_wrap_data, speedDescriptionInfo.speedDetailedDescription);
        }
        vipTextView.setTag(R.id.style_click_wrap_data, speedDescriptionInfo);

        updateText();

        // Reports the exposure of the action on every bind.
        NdAction.reportSaExpose(speedDescriptionInfo.ndAction);
    }

    @Override
    protected void onViewInflated(View inflated) {
        vipTextView = (TextView) findView(R.id.vip_text);
        vipTipView = (ImageView) findView(R.id.vip_tip);
        // The root view and the tip share this listener; onClick tells them apart by id.
        inflated.setOnClickListener(this);
        vipTipView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.vip_tip) {
            notifyPosition(50500301L);
            Object tag = v.getTag(R.id.style_click_wrap_data);
            // The tag is the detailed description that onBindView stored, which it does only when
            // the tip is visible.
            String detailDescription = (String) tag;
            Activity activity = ActivityUtils.getActivity(v);
            // The popup is shown only while the host activity is still alive, 20dp below the tip
            // icon.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                TipPopup tipPopup = new TipPopup(activity, detailDescription, ReadSettings.getInstance().isDayMode());
                tipPopup.show(v, 0, ReaderUtils.dpToPx(20.0F));
            }
        } else {
            // A click anywhere other than the tip dispatches the panel data's action, if it has
            // one.
            if (data != null && !StringUtils.isEmpty(data.ndAction)) {
                PayActionData actionTag = new PayActionData();
                actionTag.tip = data.ndAction;
                actionTag.payType = 5;
                PayActionDispatcher.dispatchSecondary(v.getContext(), actionTag);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        View view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        boolean dayStyle = ReadSettings.getInstance().isDayMode();

        TextView vipTextView = this.vipTextView;
        if (vipTextView instanceof JustifyTextView) {
            ((JustifyTextView) vipTextView).setUseAlign(true);
        }
        vipTipView.setImageResource(dayStyle ? R.drawable.icon_vip_open_tip : R.drawable.icon_vip_open_tip_night);

        int startColor = Color.parseColor("#fff0db");
        int endColor = Color.parseColor("#ffe9ce");
        // At night both gradient colours are given 0.65 alpha.
        if (!dayStyle) {
            startColor = ColorUtils.applyAlpha(startColor, 0.65f);
            endColor = ColorUtils.applyAlpha(endColor, 0.65f);
        }

        GradientDrawable radiusBackground = DrawableUtils.createGradient(context, new int[]{
                startColor, endColor
        }, GradientDrawable.Orientation.TL_BR, 0, 0, ReaderUtils.dpToPxRounded(9.0F));
        ViewCompat.setBackground(view, radiusBackground);

        // The text is rebuilt so the trailing icon matches the current day or night mode.
        updateText();
    }
}
