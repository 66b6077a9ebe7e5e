/*
 * Static notification hooks for reward readiness, ad info and SDK events. Every method body is
 * empty.
 */
package com.tormelin.advertise;

import android.os.Bundle;

public final class AdvertiseEvents<T extends AdvertiseBase> {
    public static void notifyRewardReady(AdvertiseListener rewardVediolAdvertiseListener, AdvertiseBase advertiseBase) {
    }

    public static void notifyAdInfo(Object listener, AdRequest2 request) {
    }

    public static void notifyAdEvent(com.tormelin.AdSdkEventListener listener, String event, Bundle bundle) {
    }

}
