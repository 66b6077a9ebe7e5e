package com.tormelin.reader.viewmodel;

/** Outcome of one request a view model runs for its screen: success, or the error message to show. */
public interface ActionCallback {
    void onSuccess();

    void onError(String errMsg);
}
