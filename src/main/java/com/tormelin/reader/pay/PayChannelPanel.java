/*
 * Shows the store-payment channel buttons held in a ViewStub and reports a tapped channel as a
 * numeric pay code through PayCodeListener. refresh() checks which channels are enabled, inflates
 * and binds the views the first time one is needed, sets each panel's visibility and, when both
 * panels show, may stack them vertically on narrow screens. setSelectedChannel and setEnabledState
 * only dim or disable views once refresh() has inflated the panel; before that they return with no
 * effect.
 */
package com.tormelin.reader.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.common.view.ViewSizeUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * control pay channel,Google ,Huawei pay etc.
 */

public class PayChannelPanel {
    /**
     * May be null; the click handlers then skip the callback but still record the click for
     * tracking.
     */
    private PayCodeListener listener;
    Context context;
    ViewStub viewStub;
    View huaweiButton;
    View huaweiPanel;
    View googleButton;
    View googlePanel;
    /**
     * Stays null until the first refresh() that finds a usable channel, so the later methods treat
     * a null value as "not inflated yet".
     */
    View panelRoot;

    public PayChannelPanel(ViewStub stub, PayCodeListener listener) {
        context = stub.getContext();
        this.viewStub = stub;
        this.listener = listener;
    }

    /**
     * Acts only when both panels are visible, and switches to a vertical stack when either panel
     * is wider than half the usable screen width. Example, assuming dpToPx turns 7dp into 21px and
     * 13dp into 39px on a 1080px screen: capacity1 = (1080 - 39) / 2 = 520. A google panel that
     * measures 400px needs 42 + 400 * 1.35 = 582 > 520, so the panels stack.
     */
    private void adjustPanelLayout(boolean showGoogle, boolean showHuawei) {
        if (!showGoogle || !showHuawei) {
            return;
        }
        // Only a LinearLayout root can change orientation; any other root type keeps its layout.
        if (panelRoot instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) panelRoot;
            int minWidthRequire = (int) (StringUtils2.dpToPx(7.0F) * 2 + ViewSizeUtils.getMeasuredWidth(googlePanel) * 1.35f);
            int minWidthHuawei = ViewSizeUtils.getMeasuredWidth(huaweiPanel);
            int topMargin = StringUtils2.dpToPx(10.0F);
            int paddingRight = StringUtils2.dpToPx(13.0F);
            // Index 0 of the returned size is used as the screen width.
            int[] ac = StringUtils2.getScreenSize(ActivityUtils.fromView(panelRoot));
            int capacity1 = (ac[0] - paddingRight) / 2;
            if (minWidthRequire > capacity1 || minWidthHuawei > capacity1) {
                // Weights are cleared and width is set to -1 (MATCH_PARENT) so that in the
                // vertical stack each panel fills the row, with a top margin between them.
                ll.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams lp_google = (LinearLayout.LayoutParams) googlePanel.getLayoutParams();
                lp_google.weight = 0;
                lp_google.width = -1;
                lp_google.topMargin = topMargin;

                LinearLayout.LayoutParams lp_huawei = (LinearLayout.LayoutParams) huaweiPanel.getLayoutParams();
                lp_huawei.weight = 0;
                lp_huawei.width = -1;
                lp_huawei.topMargin = topMargin;

                panelRoot.setPadding(0, StringUtils2.dpToPx(3.0F), paddingRight, 0);
            }
        }
    }

    /**
     * Reads both channel flags on every call, so calling it again picks up changes in what
     * PayManager allows.
     */
    public void refresh() {
        boolean useGoogle = ResourceExtractor.getBoolean2(R.bool.use_google);
        boolean useHuawei=PayManager.getInstance().canUseHuaWeiPay();
        boolean showPanel = useGoogle||useHuawei;
        // With neither channel available the stub is never inflated; an already inflated panel is
        // only hidden.
        if (!showPanel) {
            if (panelRoot != null)
                panelRoot.setVisibility(View.GONE);
            return;
        }
        // ViewStub.inflate() works only once because the stub replaces itself, so the panelRoot
        // null check keeps it from running a second time.
        if (panelRoot == null) {
            panelRoot = viewStub.inflate();
            bindViews(panelRoot);
        }
        panelRoot.setVisibility(View.VISIBLE);

        googlePanel.setVisibility(useGoogle ? View.VISIBLE : View.GONE);
        huaweiPanel.setVisibility(useHuawei?View.VISIBLE: View.GONE);
        adjustPanelLayout(useGoogle,useHuawei);
    }

    /**
     * Must run before any method that uses the four view fields; refresh() calls it right after
     * inflating.
     */
    public void bindViews(View panelRoot) {
        googleButton=panelRoot.findViewById(com.jr.cdxs.ereader.R.id.pay_google);
         googlePanel=panelRoot.findViewById(com.jr.cdxs.ereader.R.id.panel_pay_google);
        huaweiButton=panelRoot.findViewById(com.jr.cdxs.ereader.R.id.pay_huawei);
         huaweiPanel=panelRoot.findViewById(com.jr.cdxs.ereader.R.id.panel_pay_huawei);

        // The google button reports pay code 12 and the huawei button reports 24.
        googleButton.setOnClickListener( new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onPayCodeSelected(12);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        huaweiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onPayCodeSelected(24);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setSelectedChannel(boolean selected) {
        // the panel is only inflated when a Google or Huawei channel is available
        if (panelRoot == null)
            return;
        // Alpha is 1 when a channel is selected and 0.5 otherwise.
        huaweiPanel.setAlpha(selected ? 1 : .5f);
        googleButton.setAlpha(selected ? 1 : .5f);
    }

    /**
     * Disables both buttons, and the huawei panel is dimmed to 0.5 alpha when disabled.
     */
    public void setEnabledState(boolean enabled){
        if(panelRoot==null)
            return;
        googleButton.setEnabled(enabled);
        huaweiButton.setEnabled(enabled);
        huaweiPanel.setAlpha(enabled ? 1 : .5f);

    }

    /**
     * Called with the pay code of the tapped channel button.
     */
    public interface PayCodeListener {
        void onPayCodeSelected(int payCode);
    }
}
