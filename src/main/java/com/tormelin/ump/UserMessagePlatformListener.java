package com.tormelin.ump;

/** Result of a consent info update: whether ads may be requested, or an error. */
public interface UserMessagePlatformListener {

    void onResult(boolean canRequestAds);

    void onError();
}
