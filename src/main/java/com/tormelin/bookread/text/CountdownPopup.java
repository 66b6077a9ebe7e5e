/*
 * Shows a countdown dialog that displays the remaining time as four single-digit views in MM:SS
 * form. It closes when tapped, when the count reaches zero, or six seconds after show, whichever
 * comes first. show() posts a one-shot auto-close and starts the per-second updateCountdown chain,
 * both on AppContext.handler. Each posted runnable stops once the dialog is no longer showing or
 * the activity is finishing or destroyed. Night styling in the holder applies only inside
 * TextViewerActivity.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.changu.android.compat.DensityCompat;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CountdownPopup extends BaseDialog<CountdownPopup.CountdownHolder> {
    /**
     * Kept so that show and every delayed step can check whether the activity is finishing or
     * destroyed.
     */
    private Activity activity;
    /**
     * The starting count in seconds; it is read only when show() starts the countdown.
     */
    private int leftSeconds;

    public CountdownPopup(Activity activity, int leftSeconds) {
        super(activity);
        this.activity = activity;
        this.leftSeconds = leftSeconds;
        CountdownHolder holder = getContentHolder();
        // Tapping anywhere on the card dismisses it, and the pending runnables then see that the
        // dialog is not showing and stop.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows the given value and then posts itself again with one second less, so the countdown is
     * a chain of handler posts rather than a loop.
     */
    private void updateCountdown(int remaining){
        // Zero or a negative value closes the dialog at once; for example, show() with leftSeconds
        // 0 dismisses immediately after showing.
        if(remaining <= 0){
            dismiss();
            return;
        }

        CountdownHolder holder = getContentHolder();
        // For 125 seconds, m=2 and s=5, so the digits read 0,2,0,5. Above 99 minutes the tens view
        // gets more than one digit: 6000 seconds gives m=100, shown as "10" and "0".
        int m = remaining / 60;
        int s = remaining % 60;
        holder.minuteTensView.setText(String.valueOf(m / 10));
        holder.minuteOnesView.setText(String.valueOf(m % 10));
        holder.secondTensView.setText(String.valueOf(s / 10));
        holder.secondOnesView.setText(String.valueOf(s % 10));

        AppContext.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 窗口已关闭时, 取消倒计时
                if (!isShowing()) {
                    return;
                }

                // 页面已关闭时, 取消倒计时
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                // Each tick re-posts itself instead of recursing directly, so the call stack does
                // not grow while the countdown runs.
                updateCountdown(remaining - 1);
            }
        }, 1000);
    }

    @Override
    public void show() {
        // Nothing is shown or posted when there is no activity, or when it is finishing or
        // destroyed.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        super.show();
        // The six-second close does not depend on leftSeconds, so a longer count is cut short: a
        // count starting at 30 is dismissed while showing 24.
        AppContext.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 窗口已关闭时, 无需自动关闭
                if (!isShowing()) {
                    return;
                }

                // 页面已关闭时, 无需自动关闭
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                dismiss();
            }
        }, 6000);
        // The first digits are drawn right away, after the auto-close has been posted.
        updateCountdown(leftSeconds);
    }

    @Override
    protected CountdownHolder createContentHolder() {
        return new CountdownHolder();
    }

    @Override
    protected View createContentView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(R.layout.popup_advertise_cold_down, null);
    }

    public static class CountdownHolder implements AbsPopupWindow.ContentHolder {

        TextView minuteTensView, minuteOnesView;
        TextView secondTensView, secondOnesView;
        View rootView;
        TextView hintView, msgView;

        @Override
        public void bind(View view) {
            minuteTensView = (TextView) view.findViewById(R.id.m1);
            minuteOnesView = (TextView) view.findViewById(R.id.m2);
            secondTensView = (TextView) view.findViewById(R.id.s1);
            secondOnesView = (TextView) view.findViewById(R.id.s2);
            rootView = view.findViewById(R.id.root);
            hintView = (TextView) view.findViewById(R.id.hint);
            msgView = (TextView) view.findViewById(R.id.msg);
            // Night styling needs both conditions: a TextViewerActivity host and reading settings
            // that are not in day mode. Any other host always gets the day look.
            boolean isNight = ActivityUtils.findActivity(view) instanceof TextViewerActivity && !ReadSettings.getInstance().isDayMode();

            hintView.setAlpha(isNight ? 0.87f : 1f);
            msgView.setAlpha(isNight ? 0.87f : 1f);

            // The card has 8 dp rounded corners, with its base colour at 85% alpha.
            rootView.setBackground(DrawableUtils.createRoundRect(view.getContext(), ColorUtils.withAlpha(isNight ? Color.parseColor("#FF3B3B3B") : Color.parseColor("#000000"), 0.85f), DensityCompat.dpToPx(view.getContext(), 8)));

            // The digit tile colour switches between two values by the night flag, with a 1 dp
            // corner radius, and the same drawable object is set on all four digits.
            GradientDrawable btnBg = DrawableUtils.createRoundRect(view.getContext(), isNight ? Color.parseColor("#FF202020") : Color.parseColor("#FF414141"), DensityCompat.dpToPx(view.getContext(), 1));
            minuteTensView.setBackground(btnBg);
            minuteOnesView.setBackground(btnBg);
            secondTensView.setBackground(btnBg);
            secondOnesView.setBackground(btnBg);
        }
    }
}
