/*
 * A checkbox-style hint row for a style-7 HalfScreenModel whose status remark is non-empty;
 * binding shows the remark and marks the icon checked. A tap anywhere on the row toggles the icon,
 * copies the new state into payInfo as the auto-unlock-next flag, and then cancels the pay load.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CheckHintHolder extends BasePayPanel<HalfScreenModel> implements View.OnClickListener {
    ImageView checkIcon;
    TextView hintText;

    @Override
    protected void onBindView(View view, HalfScreenModel data) {
        if (data != null) {
            HalfScreenStyle halfScreenStyle = data.data;
            if (halfScreenStyle != null) {
                HalfScreenStatus statusInfo = halfScreenStyle.statusInfo;
                // Each bind sets the icon back to selected, so a toggle made before a rebind is
                // lost.
                checkIcon.setSelected(true);
                hintText.setText(statusInfo.remark);
            }
        }

        // The same position code is reported here on bind and through notifyPosition on each
        // click.
        notifyPositionOnly(50500800);
    }

    @Override
    protected void onViewInflated(View view) {
        checkIcon = (ImageView) findView(R.id.img_check_hint);
        hintText = (TextView) findView(R.id.check_hint);

        // The listener sits on the root view, so the whole row acts as the toggle.
        view.setOnClickListener(this);
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        notifyPosition(50500800);
        // payInfo gets the state after the toggle: a selected icon becomes unselected and false is
        // passed.
        checkIcon.setSelected(!checkIcon.isSelected());
        if (payInfo != null) {
            payInfo.setAutoUnlockNext(checkIcon.isSelected());
        }

        cancelPayLoad(false);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public CheckHintHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean isDataValid(HalfScreenModel data) {
        // All links down to remark must be non-null, and the remark must be non-empty; any other
        // style fails.
        return data != null && data.style == 7
                && data.data != null && data.data.statusInfo != null
                && !StringUtils.isEmpty(data.data.statusInfo.remark);
    }
}
