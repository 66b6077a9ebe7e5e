package com.tormelin.commonlib.utils;

/**
 * Ad requests kept alive by the ad SDKs between a prefetch and its use. The SDKs served here
 * (stand-ins) keep no request objects, so there is nothing to drop.
 */
public final class AdRequestManager {

    /** Drops the requests of the ads just unloaded. */
    public static void clearRequests() {
    }

    /** Drops every kept request once no prefetch is pending. */
    public static void releaseAll() {
    }
}
