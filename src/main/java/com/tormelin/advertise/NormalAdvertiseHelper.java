/*
 * Notification helpers for ad listeners whose three bodies are all empty, so calling them has no
 * effect.
 */
package com.tormelin.advertise;

public final class NormalAdvertiseHelper<T extends AdvertiseBase> {

    public static void notifyClosed(com.tormelin.AdSdkEventListener listener, AdRequest2 adRequest2) {
    }

    public static void notifyError(com.tormelin.AdSdkEventListener listener, AdvertiseBase adRequest2) {
    }

    public static void notifyLoaded(NormalAdvertiseListener listener, AdRequest2 adRequest2) {
    }
}
