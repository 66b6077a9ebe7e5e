/*
 * Bottom sheet offering four page-turn options, where each view's index in turnViews stands for a
 * page-turn mode. The constructor wires the shared click listener and selects the saved mode from
 * ReadSettings. A click on an unselected option moves the selection, passes the index to the
 * hosting reader activity, sends a TipTask report at once and redraws the check icons.
 */
package com.tormelin.bookread.setting.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.ReadSettingPageTurnLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReadMoreSettingDialog extends BaseBottomSheetDialog<ReadMoreSettingDialog.PageTurnHolder> {

    public ReadMoreSettingDialog(Context context) {
        super(context);
        initViews();
        for (TextView turn : getContentHolder().turnViews) {
            // clickListener is a field initializer, which runs after super() and before this body,
            // so it is already set here.
            turn.setOnClickListener(clickListener);
        }
        selectIndex(ReadSettings.getInstance().getPageTurnMode());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Clicking the current option only records the click.
            if (v.isSelected()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Stays -1 only if the view is not one of the four options, in which case nothing is
            // applied.
            int selIndex = -1;
            for (int i = 0; i < getContentHolder().turnViews.length; i++) {
                if (v == getContentHolder().turnViews[i]) {
                    selIndex = i;
                    v.setSelected(true);
                } else {
                    getContentHolder().turnViews[i].setSelected(false);
                }
            }
            if (selIndex != -1) {
                // The chosen index is passed to applyReadModeIndex only when the dialog is hosted
                // by TextViewerActivity.
                if (v.getContext() instanceof TextViewerActivity) {
                    ((TextViewerActivity) v.getContext()).applyReadModeIndex(selIndex);
                }
                // Runs synchronously rather than being posted; the index is the value, "4" the
                // code and the type is empty.
                new TipTask(String.valueOf(selIndex), "4", "").run();

                // Repeats the selection set in the loop above and adds the check drawable to the
                // chosen option.
                selectIndex(selIndex);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * A mode outside 0 to 3 leaves every option unselected and without an icon.
     */
    private void selectIndex(int selIndex) {
        for (int i = 0; i < getContentHolder().turnViews.length; i++) {
            getContentHolder().turnViews[i].setSelected(selIndex == i);
            // Third argument is the right-hand drawable; 0 removes it from the other options.
            getContentHolder().turnViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, selIndex == i ? R.drawable.icon_page_turn_select : 0, 0);
        }
    }

    private void initViews() {

    }

    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected PageTurnHolder createViewHolder() {
        return new PageTurnHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.read_setting_page_turn_layout, null);
    }

    static class PageTurnHolder extends ReadSettingBaseHolder {
        TextView titleView;
        TextView[] turnViews;
        TextView simTv;
        TextView sliTv;
        TextView udTv;
        TextView noTv;

        @Override
        public void bindView(View rootView) {
            super.bindView(rootView);
            ReadSettingPageTurnLayoutBinding binding = ReadSettingPageTurnLayoutBinding.bind(rootView);
            titleView = binding.titlePageTurn;
            // Array order fixes the index each option reports and which option a saved mode
            // selects.
            turnViews = new TextView[]{
                    simTv = binding.turnPageSimTv,
                    sliTv = binding.turnPageSliTv,
                    udTv = binding.turnPageUdTv,
                    noTv = binding.turnPageNoTv
            };
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            // Title and all four options share one color; night uses -1, opaque white as ARGB,
            // with 0.87 passed as alpha.
            int textColor = isDayMode ? ResourceExtractor.getColor5(R.color.uniform_text_1) : ColorUtils.applyAlpha(-1, 0.87f);
            titleView.setTextColor(textColor);
            for (TextView v : turnViews) {
                v.setTextColor(textColor);
            }
        }
    }
}
