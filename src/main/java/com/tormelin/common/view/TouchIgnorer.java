/*
 * ignoreTouch always returns false, whatever handler or event it receives.
 */
package com.tormelin.common.view;

import android.view.MotionEvent;

public final class TouchIgnorer {

    public static boolean ignoreTouch(BackPressHandler backPressHandler, MotionEvent event) {
        return false;
    }
}
