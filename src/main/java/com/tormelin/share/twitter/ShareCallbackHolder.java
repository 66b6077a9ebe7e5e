package com.tormelin.share.twitter;

import com.tormelin.share.ShareCallback;

import java.lang.ref.SoftReference;

/** The callback of the share in progress, for the composer's result broadcast. */
public class ShareCallbackHolder {
    public static SoftReference<ShareCallback> callback;
}
