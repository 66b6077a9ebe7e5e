package com.tormelin.reader.shelf;

import android.view.MotionEvent;

/** A tab page that sees the home screen's touches first; true consumes the touch. */
public interface TouchDispatcher {
    boolean dispatchTouchEvent(MotionEvent ev);
}
