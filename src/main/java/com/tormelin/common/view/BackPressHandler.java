package com.tormelin.common.view;

import android.view.MotionEvent;

/**
 * A page that handles the back key and may consume touches before its activity.
 */
public interface BackPressHandler {
    /** True when the page consumed the back press. */
    boolean onBackPressed();

    /** True when the page consumed the touch. */
    boolean dispatchTouchEvent(MotionEvent event);

    /** Puts the page back in its first state. */
    void onReset();
}
