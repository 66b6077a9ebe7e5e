package com.tormelin.share;

/** A platform was picked on the share or sign-in board. */
public interface ShareActionHandler {
    void onPlatformClick(int platform);
}
