package com.tormelin.commonlib.view;

/**
 * Callback about a holder that changed (see ItemCallBack).
 */
public interface HolderCallback<H> extends ItemCallBack<H> {
}
