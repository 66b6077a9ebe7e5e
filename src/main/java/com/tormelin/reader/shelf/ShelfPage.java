package com.tormelin.reader.shelf;

import android.view.MotionEvent;

/** The shelf tab page: it sees the home screen's touches first (to close its menu). */
public interface ShelfPage extends TouchDispatcher {
    boolean onTouch(MotionEvent event);
}
