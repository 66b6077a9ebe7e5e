/*
 * Decides whether dynamic behaviour is on for an activity, or for the activity a view belongs to;
 * activities that are not DynamicSwitchable count as enabled.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.view.View;

import com.tormelin.commonlib.common.ActivityUtils;

public class ActivityHelper {
    public static boolean isActivityEnabled(Activity activity) {
        if (activity instanceof DynamicSwitchable) {
            return ((DynamicSwitchable) activity).isDynamicEnabled();
        } else {
            return true;
        }
    }

    public static boolean isViewEnabled(View v) {
        // A null activity is not a DynamicSwitchable, so a view without one also yields true.
        Activity activity = ActivityUtils.getActivity(v);
        return isActivityEnabled(activity);
    }
}
