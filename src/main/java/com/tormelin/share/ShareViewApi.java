package com.tormelin.share;

import android.view.ViewGroup;

/** Fills a container with the platforms' sign-in or share board. */
public interface ShareViewApi {
    void configAuthView(ViewGroup contentView, ShareActionHandler actionHandler);

    void configSharedView(ViewGroup contentView, int[] platformArray, ShareActionHandler shareActionHandler);

    void configSharedView(ViewGroup contentView, int[] platformArray, ShareActionHandler shareActionHandler, int platformFlag);
}
