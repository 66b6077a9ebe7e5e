/*
 * Shows the batch-unlock panel in the reader's pay view, made of a grid of multi-chapter purchase
 * options and a checkbox hint. Its layout sits in a ViewStub. The stub is inflated on the first
 * showPanel call that passes true, and that call then runs initContent to bind the child views,
 * the adapter and both click handlers, which updateVipSpeed and refreshTheme rely on. Tapping a
 * grid item hands a half-screen pay action to the PayInfoView given to the constructor. Toggling
 * the checkbox writes the choice to the hosting TextViewerActivity and cancels that PayInfoView's
 * pending pay task.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.content.response.ContentResponse.MulityWMLInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.MultiBuyHelper;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BatchPayPanel {

    /**
     * Stays null until the stub is first inflated, so showPanel and refreshTheme use it to tell
     * whether initContent has already run.
     */
    View panelView;
    ViewStub stubView;

    MulityWMLInfoAdapter adapter;
    private Context context;
    ExpandableHeightGridView batchGrid;
    TextView msgText;
    ImageView checkImage;
    TextView checkHintText;
    View checkHintPanel;
    View dividerView;
    private PayInfoView payInfoView;

    /**
     * Only looks up the stub and inflates nothing, so every view field stays null until showPanel
     * inflates the panel.
     */
    public BatchPayPanel(View contentView, final PayInfoView payInfoView) {
        this.context = contentView.getContext();
        stubView = (ViewStub) contentView.findViewById(R.id.panel_unlock_stub);
        this.payInfoView = payInfoView;
    }

    /**
     * Needs initContent to have run first, because it touches the inflated views directly. When
     * hideBatch is true, the grid, the message and the hint row are hidden and the data is
     * ignored. mulityWmlEnabled drives the checkbox: 1 shows it checked, 2 hides it, and any other
     * value, such as 0, shows it unchecked.
     */
    public void updateVipSpeed(boolean hideBatch, List<MulityWMLInfo> data, int mulityWmlEnabled) {

        int normalColor = ReadSettings.getInstance().getTextColor();
        // Keeps the RGB of the reader text color at alpha 97 of 255, about 38% opacity; for
        // example, text color 0xFF333333 gives 0x61333333.
        int grayColor = Color.argb(97, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor));

        msgText.setTextColor(grayColor);
        checkHintText.setTextColor(grayColor);

        checkHintPanel.setVisibility(hideBatch ? View.GONE : View.VISIBLE);
        batchGrid.setVisibility(hideBatch ? View.GONE : View.VISIBLE);
        msgText.setVisibility(hideBatch ? View.GONE : View.VISIBLE);

        if (hideBatch) {
            return;
        }
        
        // The adapter gets its own copy, so later changes to the caller's list don't reach the
        // grid, and a null list becomes an empty grid.
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data = new ArrayList<>(data);
        }
        
        adapter.setDataArray(data);
        checkImage.setSelected(mulityWmlEnabled == 1);
        checkImage.setVisibility(mulityWmlEnabled == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * If isMulityPriceStat1 is false, an inflated panel is hidden and the method stops, with
     * nothing inflated or reported. Otherwise the stub is inflated once, the item hrefs are
     * reported as an exposure, and the views are updated. The exposure is reported even when
     * hideBatch then hides the grid.
     */
    public void showPanel(boolean isMulityPriceStat1, boolean hideBatch, List<MulityWMLInfo> data, int mulityWmlEnabled) {

        if (!isMulityPriceStat1) {
            if (panelView != null) {
                panelView.setVisibility(View.GONE);
            }
            return;
        } else {
            if (panelView == null) {
                // ViewStub.inflate only works once, so the result is kept in panelView and reused
                // on later calls.
                panelView = stubView.inflate();
                initContent(panelView);
            }
        }

        ArrayList<String> dataList = new ArrayList<>();
        if (data != null) {
            for (MulityWMLInfo wmlInfo : data) {
                dataList.add(wmlInfo.href);
            }
        }
        
        // A null data list still produces a report, carrying an empty href list.
        AnalyticsReporter.reportExposureList(50200000L, dataList);

        updateVipSpeed(hideBatch, data, mulityWmlEnabled);
    }

    public void initContent(View contentView) {
        int normalColor = ReadSettings.getInstance().getTextColor();
        int grayColor = Color.argb(97, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor));
        batchGrid = (ExpandableHeightGridView) contentView.findViewById(R.id.batch_grid);
        msgText = (TextView) contentView.findViewById(R.id.msg_chapter_sale);
        msgText.setTextColor(grayColor);

        checkHintText = (TextView) contentView.findViewById(R.id.mulity_check_hint);
        checkHintText.setTextColor(grayColor);
        dividerView = contentView.findViewById(R.id.mulity_divider);
        dividerView.setBackgroundColor(ColorUtils.applyAlpha(normalColor, 0.1F));
        dividerView.setVisibility(View.GONE);
        
        checkHintPanel = contentView.findViewById(R.id.panel_mulity_check_hint);
        checkImage = (ImageView) contentView.findViewById(R.id.img_mulity_check_hint);

        adapter = new MulityWMLInfoAdapter(context);
        batchGrid.setExpanded(true);
        batchGrid.setTouchable(false);
        batchGrid.setNumColumns(context.getResources().getInteger(R.integer.batch_pay_grid_col_num));
        batchGrid.setAdapter(adapter);

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Repeated taps on the same item view inside the 1000 window given to ClickUtils
                // are dropped, keyed on the view's hash code, but the analytics call below still
                // runs for every tap.
                if (ClickUtils.canClick(v.hashCode(), 1000)) {
                    // Each item view carries its ListItemHolder as its tag, and the holder's data
                    // is the MulityWMLInfo the view shows.
                    MulityWMLInfo wml = (MulityWMLInfo) ((ListAdapter.ListItemHolder) v.getTag()).getData();
                    PayActionData actionData = new PayActionData();
                    // Pay type 2 uses the item's href as the URL and wraps its value in a
                    // MultiBuyInfo that asks for confirmation before buying.
                    actionData.payType = 2;
                    actionData.tip = "";
                    actionData.url = wml.href;
                    MultiBuyHelper.MultiBuyInfo multiBuyInfo = new MultiBuyHelper.MultiBuyInfo();
                    multiBuyInfo.typeValue = wml.value;
                    multiBuyInfo.needConfirm = true;
                    actionData.paragraph = multiBuyInfo;
                    payInfoView.executeHalfScreenAction(actionData);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The clicked view is checkImage itself, so v.isSelected() below already reads the
                // toggled state and maps it to 1 for checked or 0 for unchecked.
                checkImage.setSelected(!checkImage.isSelected());
                Activity activity = ActivityUtils.getActivity(v);
                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).setMulityCheckState(v.isSelected() ? 1 : 0);
                }
                // Any pay task the PayInfoView has pending is cancelled after every toggle,
                // whatever the new state.
                payInfoView.cancelPayTask();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    /**
     * Does nothing before the panel is inflated. Only the grid's current child views are
     * recolored, each through its holder's updateTheme, and the checkbox drawable is swapped for
     * day or night.
     */
    public void refreshTheme() {
        if (panelView == null) {
            return;
        }
        int normalColor = ReadSettings.getInstance().getTextColor();
        int grayColor = Color.argb(97, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor));
        dividerView.setBackgroundColor(ColorUtils.applyAlpha(normalColor, 0.1F));
        msgText.setTextColor(grayColor);
        checkHintText.setTextColor(grayColor);
        for (int i = 0; i < batchGrid.getChildCount(); ++i) {
            ListAdapter.ListItemHolder holder = (ListAdapter.ListItemHolder)batchGrid.getChildAt(i).getTag();
            holder.updateTheme();
        }
        checkImage.setImageResource(ReadSettings.getInstance().isDayMode() ? R.drawable.pay_view_checkbox_selector : R.drawable.pay_view_checkbox_selector_night);
    }
}
