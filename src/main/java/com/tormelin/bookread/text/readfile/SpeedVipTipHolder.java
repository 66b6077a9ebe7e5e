/*
 * Renders the speed-VIP tip card in the pay area: a description line, an optional trailing arrow
 * icon, and an info icon that opens a popup with the detailed text. The base panel calls
 * onViewInflated to find the views and wire clicks, onBindView to fill them from a
 * SpeedDescriptionInfo, and onViewReady to apply day or night styling. The bound info is kept as a
 * tag on the text view, so bindVipText can rebuild the text and its theme-dependent icon whenever
 * styling is reapplied. Tapping the card dispatches the info's ndAction as a pay action.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class SpeedVipTipHolder extends BasePayPanel<SpeedDescriptionInfo> implements View.OnClickListener {

    TextView tipText;
    ImageView tipIcon;

    /**
     * A null info leaves the views as they were. The detailed description decides whether the info
     * icon is visible and is also stored as the icon's tag for the popup. The exposure is reported
     * on every bind.
     */
    @Override
    protected void onBindView(View view, SpeedDescriptionInfo speedInfo) {
        if (speedInfo == null) {
            return;
        }

        boolean hasTip = !StringUtils.isEmpty(speedInfo.speedDetailedDescription);
        tipIcon.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        if (hasTip) {
            tipIcon.setTag(R.id.style_click_wrap_data, speedInfo.speedDetailedDescription);
        }

        tipText.setTag(R.id.style_click_wrap_data, speedInfo);
        bindVipText();

        NdAction.reportSaExpose(speedInfo.ndAction);
    }

    /**
     * Reads the info back from the tag instead of a field, so it can be called from onViewReady
     * before any bind and simply return. With an ndAction, two spaces and a placeholder are
     * appended and styled, then an icon span covers the end; without one, the plain description is
     * shown.
     */
    private void bindVipText() {
        Object tagObj = tipText.getTag(R.id.style_click_wrap_data);
        if (!(tagObj instanceof SpeedDescriptionInfo)) {
            return;
        }

        SpeedDescriptionInfo info = (SpeedDescriptionInfo) tagObj;
        if (info != null && !StringUtils.isEmpty(info.ndAction)) {
            String descText = info.description + "  <last_icon>";
            CharSequence text = SpanTextUtils.formatStyledText(view.getContext(), descText, 0, false, false, 0, true);
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            SpannableString ss = new SpannableString(text);
            // Day and night use different arrow drawables, which is why the text is rebuilt each
            // time styling is reapplied.
            IconSpan nextIcon = new IconSpan(ResourceExtractor.getDrawable4(isDayMode ? R.drawable.icon_vip_open_go : R.drawable.icon_vip_open_go_night));
            int textLen = ss.length();
            // Cover the trailing 11-character placeholder with the icon span
            ss.setSpan(nextIcon, textLen - 11 - 1, textLen - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(ss);
        } else {
            tipText.setText(((SpeedDescriptionInfo)tagObj).description);
        }
    }

    @Override
    protected void onViewInflated(View mainView) {
        tipText = (TextView) findView(R.id.vip_text);
        tipIcon = (ImageView) findView(R.id.vip_tip);
        mainView.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The info icon opens the detailed description in a popup with a 20dp offset, and only
        // while the host activity is neither finishing nor destroyed.
        if (v.getId() == R.id.vip_tip) {
            String tip = (String) v.getTag(R.id.style_click_wrap_data);
            Activity activity = ActivityUtils.getActivity(v);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                TipPopup popup = new TipPopup(activity, tip, ReadSettings.getInstance().isDayMode());
                popup.showAtView(v, 0, ReaderUtils.dpToPx(20.0F));
            }
        } else {
            // Any other click, which comes from the card root, uses the base's bound data; without
            // an ndAction nothing is dispatched, but the click is still tracked.
            if (data != null && !StringUtils.isEmpty(data.ndAction)) {
                PayActionData actionData = new PayActionData();
                actionData.tip = data.ndAction;
                // Pay type 5 carries the ndAction string in the tip field.
                actionData.payType = 5;
                PayActionDispatcher.dispatchSecondary(v.getContext(), actionData);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Data counts as valid only when it is non-null and has a non-empty description.
     */
    @Override
    protected boolean isDataValid(SpeedDescriptionInfo data) {
        return data != null && !StringUtils.isEmpty(data.description);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        if (view == null) {
            return;
        }

        Context context = view.getContext();
        final boolean dayMode = ReadSettings.getInstance().isDayMode();

        if (tipText instanceof JustifyTextView) {
            ((JustifyTextView) tipText).setUseAlign(true);
        }

        tipIcon.setImageResource(dayMode ? R.drawable.icon_vip_open_tip : R.drawable.icon_vip_open_tip_night);

        // In day mode both gradient stops are the same color, so the card looks flat; night mode
        // uses two different stops.
        final int[] bgColors = new int[]{
                Color.parseColor(dayMode ? "#a6f8eadc" : "#fff0db"),
                Color.parseColor(dayMode ? "#a6f8eadc" : "#ffe9ce")
        };
        final int radius = ReaderUtils.dpToPxRounded(9.0F);
        Drawable backgroundDrawable = DrawableUtils.getGradientDrawable(context, bgColors, GradientDrawable.Orientation.TL_BR, 0, 0, radius);
        ViewCompat.setBackground(view, backgroundDrawable);

        bindVipText();

        // Night mode lays a 40% black rounded overlay with the same 9dp radius over the card, and
        // day mode sets null to clear any overlay left from night.
        Drawable forDrawable = dayMode ? null : DrawableUtils.getRoundDrawable(context, ColorUtils.applyAlpha(Color.BLACK, 0.4F), radius);
        view.setForeground(forDrawable);
    }

    public SpeedVipTipHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
