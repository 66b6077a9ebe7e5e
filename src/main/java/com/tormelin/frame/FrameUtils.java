/*
 * Forwards one activity check to ActivityUtils.isActivityGone; it holds no state and cannot be
 * instantiated.
 */
package com.tormelin.frame;

import android.app.Activity;

import com.tormelin.commonlib.common.ActivityUtils;

/** Activity state checks. */
public final class FrameUtils {
    private FrameUtils() {
    }

    public static boolean isActivityGone(Activity a) {
        return ActivityUtils.isActivityGone(a);
    }
}
