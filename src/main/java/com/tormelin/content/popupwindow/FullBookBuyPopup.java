package com.tormelin.content.popupwindow;

import android.content.Context;

import com.tormelin.common.data.FullBookData;

/**
 * The whole-book purchase of the reading screen (FullBookPopup); onClosed follows every way
 * of closing it.
 */
public class FullBookBuyPopup extends FullBookPopup {

    public interface BuyListener extends FullBookListener {
    }

    public FullBookBuyPopup(Context context) {
        super(context);
    }

    public void setBuyListener(BuyListener listener) {
        setListener(listener);
    }

    public void reset() {
        setFullBookData(null);
    }

    /** Called after the popup has closed. */
    protected void onClosed() {
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        onClosed();
    }
}
