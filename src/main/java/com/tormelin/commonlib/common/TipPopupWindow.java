package com.tormelin.commonlib.common;

import android.content.Context;
import android.view.View;

/** A tip bubble of a given width that does not dim the screen. */
public class TipPopupWindow extends TipPopup {
    public TipPopupWindow(Context context, String text, boolean dayMode, int width) {
        super(context, text, dayMode);
        setWidth(width);
        setDimEnabled(false);
    }

    public void setContentGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /** Shows below the anchor, moved by x and y; above it when above is set. */
    public void showAtAnchor(View anchor, int x, int y, boolean above) {
        if (above) {
            int widthSpec = getWidth() > 0
                    ? View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.UNSPECIFIED;
            getContentView().measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, x, -(anchor.getHeight() + getContentView().getMeasuredHeight() + y));
        } else {
            showAtView(anchor, x, y);
        }
    }
}
