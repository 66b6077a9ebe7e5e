package com.tormelin.commonlib.view;

/**
 * Called when a holder (re)binds its data.
 */
public interface BindCallback<H> {
    void onBind(H holder);
}
