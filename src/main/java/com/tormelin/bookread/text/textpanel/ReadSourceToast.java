/*
 * Shows a themed banner on top of an activity's content frame, but only when the book source value
 * is positive. The banner is removed when its close view is tapped, or after five seconds,
 * whichever comes first.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.ThemeTagApplier;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReadSourceToast {

    public static void show(final Activity context, int bookSource) {
        // A source of zero or below shows nothing at all.
        if (bookSource > 0) {
            final FrameLayout content = (FrameLayout) context.getWindow().getDecorView().findViewById(android.R.id.content);

            final View toast = LayoutInflater.from(context).inflate(R.layout.layout_read_source_toast, null);
            // The theme argument is 0 in night mode and 1 otherwise, so the banner matches the
            // reader's current mode.
            ThemeTagApplier.applyThemeRecursive(toast, ReadSettings.getInstance().isNightMode() ? 0 : 1);

            View closeView = toast.findViewById(R.id.close);

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Removal comes before the click is reported to the analytics helper.
                    content.removeView(toast);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            content.addView(toast);
            // This delayed removal is scheduled on the same content frame and runs whether or not
            // the close view was already tapped.
            content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != content) {
                        content.removeView(toast);
                    }
                }
            }, 5000);
        }
    }

}
