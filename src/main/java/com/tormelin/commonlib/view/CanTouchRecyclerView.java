package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose touch handling can be switched off (it then neither scrolls nor clicks by
 * touch; code can still scroll it).
 */
public class CanTouchRecyclerView extends RecyclerView {
    private boolean canTouch = true;

    public CanTouchRecyclerView(Context context) {
        this(context, null);
    }

    public CanTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return canTouch && super.dispatchTouchEvent(ev);
    }
}
