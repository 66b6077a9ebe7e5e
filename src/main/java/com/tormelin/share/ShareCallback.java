package com.tormelin.share;

/** Outcome of a share on a platform; onFailure is the platform's own failure report. */
public interface ShareCallback {
    void onSuccess(int platform);

    void onCancel(int platform);

    void onError(int platform, Throwable t);

    void onFailure(int platform, Throwable t);
}
