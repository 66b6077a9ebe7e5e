/*
 * Shows the user's coin and gift balance next to a refresh button, in a view that the BasePayPanel
 * base inflates from a ViewStub. onViewInflated looks up the views and wires the click, onBindView
 * writes the two counts, and onViewReady tints the refresh icon. Clicks on the refresh button are
 * passed to the RefreshListener given at construction or through setRefreshListener.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BalancePanelHolder extends BasePayPanel<BalancePanelHolder.BalanceData> implements View.OnClickListener {
    TextView coinsText;
    TextView giftsText;
    ImageView refreshButton;

    private RefreshListener refreshListener;

    public BalancePanelHolder(ViewStub viewStub) {
        // Leaves the listener null, so refresh clicks do nothing until setRefreshListener supplies
        // one.
        this(viewStub, null);
    }

    public BalancePanelHolder(ViewStub viewStub, RefreshListener listener) {
        super(viewStub);
        this.refreshListener = listener;
    }

    @Override
    protected void onBindView(View view, BalancePanelHolder.BalanceData data) {
        // Null data leaves whatever counts were shown before.
        if (data != null) {
            // Counts are shown as plain integers, e.g. coins 120 becomes the text "120".
            coinsText.setText(String.valueOf(data.coins));
            giftsText.setText(String.valueOf(data.gifts));
        }
    }

    @Override
    protected void onViewInflated(View view) {
        coinsText = (TextView) findView(R.id.coins);
        giftsText = (TextView) findView(R.id.gifts);
        refreshButton = (ImageView) findView(R.id.refresh);

        refreshButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        if (ReaderUtils.isRepeatedAction(v.getId(), 1000)) {
            if (v.getId() == R.id.refresh) {
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        }

        // Tracking runs for every click, whichever branch above was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onViewReady() {
        int index = ReadSettings.getInstance().getThemeIndex();
        // The tint is a color built from the current theme index with 0.6 alpha, and it is
        // recomputed on each onViewReady, so a theme change shows on the next ready pass.
        refreshButton.setImageDrawable(ResourceExtractor.tintDrawable(ColorUtils.withAlpha(index, 0.6F), R.drawable.icon_refresh_pay));
    }

    public static class BalanceData {
        public int coins;
        public int gifts;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void refresh();
    }
}
