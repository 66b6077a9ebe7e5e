package com.tormelin.commonlib.view;

/**
 * Callback about a list holder that was bound or changed. The three names are one event; an
 * implementation overrides the one it knows and the others lead to it (all lead to onBindHolder).
 */
public interface ItemCallBack<H> {
    default void onCallBack(H holder) {
        onBindHolder(holder);
    }

    default void onHolderChanged(H holder) {
        onBindHolder(holder);
    }

    default void onBindHolder(H holder) {
    }
}
