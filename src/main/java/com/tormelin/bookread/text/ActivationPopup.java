/*
 * Shows a dialog built from a ReadPageActivityInfo. The constructor takes the first integer from
 * the info text and puts it into a highlighted hint. It also wires the action button to close the
 * dialog and dispatch an action URL. BaseDialog gets the layout from createContentView and the
 * holder from createContentHolder. The holder's bind styles the views for day or night reading.
 * The constructor reads the holder's views right after super, so they must already be bound by
 * then.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.changu.android.compat.DensityCompat;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationPopup extends BaseDialog<ActivationPopup.ActivationHolder> {

    public ActivationPopup(
            final Activity activity, ReadPageActivityInfo content) {
        super(activity);

        ActivationHolder holder = getContentHolder();

        // With null content the dialog still exists, but it keeps the layout's own hint text and
        // the action view gets no click listener.
        if (content == null) {
            return;
        }

        // Stays empty when the info has no digits or the match throws; for example, a null info
        // makes Pattern.matcher throw, which is caught below, and the hint is then formatted with
        // an empty value.
        String finishTime = "";

        try {
            // Matches an optional minus sign followed by a run of digits, and only the first match
            // is used: for info "ends in 3 days, 12 left" finishTime becomes "3".
            Pattern pattern = Pattern.compile("-?\\d+");
            Matcher matcher = pattern.matcher(content.info);

            if (matcher.find()) {
                finishTime = content.info
                        .substring(matcher.start(), matcher.end());
            }
        } catch (Throwable e) {
            // Catching Throwable means bad info text never stops the dialog from being built; the
            // failure is only logged.
            LogUtil.d(e);
        }

        // The string resource is a format with one slot, filled with finishTime; the result is
        // passed through highlight with a fixed colour.
        holder.hintView.setText(SpanTextUtils.highlight(activity, StringUtils.format(ResourceExtractor.getString2(R.string.activation_timefinish), finishTime), Color.parseColor("#C32A2E")));

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog closes before the action URL is handled, so it is already gone when
                // the action handler runs.
                dismiss();
                NdActionRunner.from(activity).handleUrl(NdAction.UrlBuilder.buildSimpleUrl("showactivityalert", ""));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public boolean isQueued() {
        // Returns true so that BaseDialog treats this dialog as queued; how the queue works is up
        // to BaseDialog.
        return true;
    }

    @Override
    protected ActivationHolder createContentHolder() {
        return new ActivationHolder();
    }

    @Override
    protected View createContentView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent; BaseDialog hosts the returned view.
        return layoutInflater.inflate(R.layout.popup_advertise_cold_complete, null);
    }

    @Override
    protected int getBackgroundAlpha() {
        // A zero background alpha makes whatever BaseDialog draws behind the content fully
        // transparent.
        return 0;
    }

    public static class ActivationHolder implements AbsPopupWindow.ContentHolder {

        ImageView iconView;
        View rootView;
        TextView hintView;
        TextView actionView;

        @Override
        public void bind(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            rootView = view.findViewById(R.id.root);
            hintView = (TextView) view.findViewById(R.id.hint);
            actionView = (TextView) view.findViewById(R.id.action);

            // Night mode is read once, at bind time, so a later change of reading mode does not
            // restyle an already bound dialog.
            boolean isNight = !ReadSettings.getInstance().isDayMode();

            // The action button gets a left-to-right two-colour gradient, with 21 dp passed as the
            // last argument; the two zeros are passed as given.
            GradientDrawable bkg = DrawableUtils.createGradient(view.getContext(),
                    new int[]{Color.parseColor("#FFF52E69"), Color.parseColor("#FFFF2120")}, GradientDrawable.Orientation.LEFT_RIGHT,
                    0, 0, DensityCompat.dpToPx(view.getContext(), 21));
            actionView.setBackground(bkg);

            // At night the icon is drawn at half opacity and the hint at 0.87, while by day both
            // are fully opaque.
            iconView.setAlpha(isNight ? 0.5f : 1f);
            hintView.setAlpha(isNight ? 0.87f : 1f);

            // The card is a rounded rectangle with 8 dp corners: a solid colour at night, and by
            // day a base colour at 80% alpha.
            rootView.setBackground(DrawableUtils.createRoundRect(view.getContext(), isNight ? Color.parseColor("#FF3B3B3B") : ColorUtils.withAlpha(Color.parseColor("#000000"), 0.8f), DensityCompat.dpToPx(view.getContext(), 8)));
            // At night a translucent rounded overlay is set as the foreground, so it is drawn over
            // the whole card and its children; by day the foreground is cleared.
            rootView.setForeground(isNight ? DrawableUtils.createRoundRect(view.getContext(), Color.parseColor("#66000000"), DensityCompat.dpToPx(view.getContext(), 8)) : null);
        }
    }
}
