package com.tormelin.bookread.text.textpanel;

import com.fenberen.pay.base.GoogleRechargeObservable;

/** Hears what happens to a charge panel shown over the page; a listener overrides what it needs. */
public interface TextPanelListener {
    default void onShow() {
    }

    default void onCancel() {
    }

    default void onRechargeResult(GoogleRechargeObservable.GoogleResult result) {
    }
}
