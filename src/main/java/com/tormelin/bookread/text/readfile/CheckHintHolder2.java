/*
 * Shows a remark beside a checkbox image for a HalfScreenStatus and lets the reader toggle it.
 * onViewInflated finds the two views and registers the click, onBindView fills them, and
 * onViewReady sets the day or night checkbox selector. A click flips the image's selected state,
 * passes 1 or 0 to TextViewerActivity.setMulityCheckState and then calls cancelPay.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.util.ReaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 多选提示
 */
public class CheckHintHolder2 extends BasePayPanel<HalfScreenStatus> implements View.OnClickListener {
    /**
     * Set only in onViewInflated; onBindView, onViewReady and onClick use these without null
     * checks.
     */
    TextView remarkText;
    ImageView checkImage;
    public CheckHintHolder2(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean isDataValid(HalfScreenStatus data) {
        // Status 2 or an empty remark hides the panel; for example status 0 with a remark passes
        // and binds unchecked.
        return data != null && data.status!=2 && !StringUtils.isEmpty(data.remark);
    }

    @Override
    protected void onBindView(View view, HalfScreenStatus item) {
        if(item!=null){
            remarkText.setText(item.remark);
            int status = item.status;
            // Only status 1 starts checked.
            checkImage.setSelected(status == 1);
        }
        // Runs even when item is null.
        notifyPositionOnly(50500900L);
    }

    @Override
    protected void onViewInflated(View view) {
        checkImage = (ImageView) findView(R.id.img_mulity_check_hint);
        remarkText = (TextView) findView(R.id.mulity_check_hint);
        checkImage.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The toggle runs only when ReaderUtils.isRepeatedAction returns true for this view id and
        // 1000; the Sensors tracking call below runs either way.
        if (ReaderUtils.isRepeatedAction(v.getId(), 1000)) {
            if (v.getId() == R.id.img_mulity_check_hint) {
                notifyPosition(50500900L);
                v.setSelected(!v.isSelected());
                Activity a = ActivityUtils.getActivity(v);
                if(a instanceof TextViewerActivity){
                    ((TextViewerActivity) a).setMulityCheckState(v.isSelected()?1:0);
                }
                cancelPay();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onViewReady() {
        boolean dayMode = ReadSettings.getInstance().isDayMode();
        checkImage.setImageResource(dayMode ? R.drawable.pay_view_checkbox_selector : R.drawable.pay_view_checkbox_selector_night);
    }
}
