package com.tormelin.commonlib.view;

/**
 * Callback about a holder that was bound (see ItemCallBack).
 */
public interface HolderBindCallback<H> extends ItemCallBack<H> {
}
