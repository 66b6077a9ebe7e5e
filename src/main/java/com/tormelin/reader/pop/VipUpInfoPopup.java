/*
 * Shows VIP-to-SVIP upgrade details in a small dialog placed above an anchor view. The constructor
 * fills six text views from a Response_10301.VipUpSvip and shows the numbers in #d27900 through
 * HTML. It then measures the content at a fixed width so that showAboveAnchor can position it.
 * Tapping anywhere on the content dismisses it.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.utils.TextColorUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VipUpInfoPopup extends BaseDialog<VipUpInfoPopup.VipUpInfoHolder> {
    /**
     * Both are set once in the constructor; popupHeight is the measured content height and is read
     * by showAboveAnchor.
     */
    int popupWidth, popupHeight;

    public VipUpInfoPopup(Activity activity, Response_10301.VipUpSvip vipUpSvip) {
        super(activity);

        VipUpInfoHolder holder = getContentHolder();

        // Each number is wrapped by TextColorUtils.colorWrap, inserted into a resource format,
        // then parsed with Html.fromHtml so that the wrapped part shows in colour.
        holder.vipEndDayText.setText(Html.fromHtml(StringUtils.formatString(ResourceExtractor.getString2(R.string.Svip_tab_info_12),
                TextColorUtils.colorWrap(String.valueOf(vipUpSvip.vipEndDay), "#d27900"))));

        holder.svipEndDayText.setText(Html.fromHtml(StringUtils.formatString(ResourceExtractor.getString2(R.string.Svip_tab_info_12),
                TextColorUtils.colorWrap(String.valueOf(vipUpSvip.svipEndDay), "#d27900"))));

        holder.upMonthText.setText(Html.fromHtml(StringUtils.formatString(ResourceExtractor.getString2(R.string.Svip_tab_info_13),
                TextColorUtils.colorWrap(String.valueOf(vipUpSvip.vipUpMonth), "#d27900"))));

        // Validity lines are hidden when the end time is null or empty, but their text is set
        // either way.
        holder.vipValidText.setVisibility(!TextUtils.isEmpty(vipUpSvip.vipEndTime) ? View.VISIBLE : View.GONE);
        holder.vipValidText.setText(StringUtils.formatString(ResourceExtractor.getString2(R.string.Svip_tab_info_11),
                ServerDateUtils.formatDate(vipUpSvip.vipEndTime)));

        holder.svipValidText.setVisibility(!TextUtils.isEmpty(vipUpSvip.svipEndTime) ? View.VISIBLE : View.GONE);
        holder.svipValidText.setText(StringUtils.formatString(ResourceExtractor.getString2(R.string.Svip_tab_info_11),
                ServerDateUtils.formatDate(vipUpSvip.svipEndTime)));

        // The quotation shows the range "vipEndDay-svipEndDay" plus the upgrade months; for
        // example, 30 and 95 give "30-95".
        holder.quotationText.setText(Html.fromHtml(
                StringUtils.formatString(ResourceExtractor.getString2(R.string.Svip_tab_info_10),
                        TextColorUtils.colorWrap(vipUpSvip.vipEndDay + "-" + vipUpSvip.svipEndDay, "#d27900"),
                        TextColorUtils.colorWrap(String.valueOf(vipUpSvip.vipUpMonth), "#d27900"))));

        View contentView = getContentView();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Width is 70% of the screen width, e.g. 756 px on a 1080 px screen. The height spec of 0
        // is MeasureSpec UNSPECIFIED, so the content takes its natural height at that width.
        final int maxPopupWidthPx = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(maxPopupWidthPx, View.MeasureSpec.EXACTLY), 0);
        popupWidth = maxPopupWidthPx;
        // Measured here because showAboveAnchor needs the height before the popup is placed; later
        // text changes would not update it.
        popupHeight = contentView.getMeasuredHeight();

        setWidth(popupWidth);
    }

    public void showAboveAnchor(View anchorView) {
        // Nothing is shown when getActivity finds no activity, or when the activity is finishing
        // or destroyed.
        Activity activity = getActivity(context);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
            // An x of 15% of the screen width centres the 70%-wide popup: on a 1080 px screen, x
            // is 162, the width is 756, and 162 px are left on each side. The y value puts the
            // popup's bottom 11 dp above the anchor's top; an anchor at y 900, a height of 300 and
            // 11 dp = 33 px give y 567.
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.15f), location[1] - popupHeight - DimenUtils.dpToPx(11));
        }
    }

    @Override
    protected VipUpInfoHolder createViewHolder() {
        return new VipUpInfoHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.popup_vip_up_info, null);
    }

    /**
     * View references filled by bind from popup_vip_up_info; the constructor reads them directly,
     * so they must be bound once super returns.
     */
    public final static class VipUpInfoHolder implements AbsPopupWindow.ContentHolder {
        TextView vipEndDayText;
        TextView quotationText;
        TextView svipEndDayText;
        TextView upMonthText;
        TextView vipValidText;
        TextView svipValidText;

        @Override
        public void bind(View contentView) {
            upMonthText = contentView.findViewById(com.jr.cdxs.ereader.R.id.up_month);
            vipValidText = contentView.findViewById(com.jr.cdxs.ereader.R.id.vip_valid);
            svipValidText = contentView.findViewById(com.jr.cdxs.ereader.R.id.svip_valid);
            svipEndDayText = contentView.findViewById(com.jr.cdxs.ereader.R.id.end_day_svip);
            vipEndDayText = contentView.findViewById(com.jr.cdxs.ereader.R.id.end_day_vip);
            quotationText = contentView.findViewById(com.jr.cdxs.ereader.R.id.quotation_vip);
        }
    }
}
