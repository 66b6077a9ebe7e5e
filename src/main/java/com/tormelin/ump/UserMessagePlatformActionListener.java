package com.tormelin.ump;

/** The consent dialog was closed; tells whether ads may be requested now. */
public interface UserMessagePlatformActionListener {

    void onResult(boolean canRequestAds);
}
