/*
 * Abstract base for store cards bound to a StoreSvipDto, with subclasses supplying the layout
 * through getLayoutRes. Countdown ticks and ends are forwarded to an optional countDownListener.
 * Exposure and clicks are reported by trackPosition and then passed to an optional
 * CardActionListener. Clicks on the hint view open a tip popup with the text stored in the view's
 * tag, while clicks on action or bg, whose tag holds the StoreSvipDto, report the click and call
 * onItemClick.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.TipPopupWindow;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class CountdownStoreHolder extends BasePayPanel<StoreSvipDto> implements CountdownView.CountdownListener<CustomCountDowView>, View.OnClickListener {
    /**
     * Both flags are only stored in this class, through setShowOrigin and setSupportFullClick.
     */
    protected boolean showOrigin = false;
    protected boolean supportFullClick = false;

    public CountdownStoreHolder(ViewStub viewStub) {
        super(viewStub);
    }

    protected CountdownView.CountdownListener<CustomCountDowView> countDownListener;
    protected CardActionListener listener;
    /**
     * When true, reportExpose skips the per-card exposure report but still notifies the listener.
     */
    private boolean groupExpose = false;

    @Override
    public void onCountdownEnd(CustomCountDowView view) {
        if (countDownListener != null)
            countDownListener.onCountdownEnd(view);
    }

    public abstract int getLayoutRes();
    protected void onHintClick(View v) {
        Object tag = v.getTag(R.id.style_click_wrap_data);
        // Reported before the tag check, so it happens even when the hint has no text.
        notifyPosition(50500301L);
        if (tag instanceof String) {
            String text = (String) tag;
            Activity activity = ActivityUtils.getActivity(v);
            // Skips the popup when the view has no live activity, so nothing is shown over one
            // that is finishing or destroyed.
            if(activity==null || activity.isFinishing() || activity.isDestroyed()) return;

            // The popup is 270dp wide and offset 10dp both ways from the hint view; its colors
            // follow shouldApplyDayMode.
            int padding10 = ReaderUtils.dpToPx(10);
            int width270 = ReaderUtils.dpToPx(270);
            TipPopupWindow tipPopup = new TipPopupWindow(v.getContext(), text, shouldApplyDayMode(), width270);
            tipPopup.setContentGravity(0);
            tipPopup.showAtAnchor(v, padding10, padding10, true);
            tipPopup.update();
        }
    }

    @Override
    public void onCountdownTick(CustomCountDowView view, long countdownTime) {
        if (countDownListener != null) {
            countDownListener.onCountdownTick(view, countdownTime);
        }
    }

    public void reportExpose() {
        if (!isVisible()) return;

        StoreSvipDto dto = getData();
        if (dto == null) return;
        // Needs a visible panel, bound data and a non-empty trackPosition; the listener is called
        // whenever the first two hold.
        if (!groupExpose && !StringUtils.isEmpty(dto.trackPosition)) {
            AnalyticsReporter.reportExposureByKey(dto.trackPosition, null);
        }
        if(listener!=null){
            listener.onItemExpose(this);
        }
    }

    public void setGroupExpose(boolean groupExpose) {
        this.groupExpose = groupExpose;
    }

    public void setCountDownListener(CountdownView.CountdownListener<CustomCountDowView> countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks go through only when ReaderUtils.isRepeatedAction returns true for the id and
        // 1000; tracking below runs either way.
        if (ReaderUtils.isRepeatedAction(v.getId(), 1000)) {
            Object data = v.getTag(R.id.style_click_wrap_data);
            int id = v.getId();
            if (id == R.id.hint) {
                onHintClick(v);
            } else if ((id == R.id.action || id == R.id.bg) && data instanceof StoreSvipDto) {
                StoreSvipDto info = (StoreSvipDto) data;
                if (!StringUtils.isEmpty(info.trackPosition)) {
                    AnalyticsReporter.reportClickPosition(info.trackPosition);
                }
                if (listener!=null){
                    listener.onItemClick(this);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean isDataValid(StoreSvipDto data) {
        // A card needs at least a non-empty title.
        return data != null && !StringUtils.isEmpty(data.title);
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
    }

    public void setSupportFullClick(boolean supportFullClick) {
        this.supportFullClick = supportFullClick;
    }

    public interface CardActionListener {
        void onItemExpose(CountdownStoreHolder holder);

        void onItemClick(CountdownStoreHolder holder);
    }
}
