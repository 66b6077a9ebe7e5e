package com.tormelin.advertise;

/**
 * Events of an ad shown in a container (banner, native): the loaded ad or its error, then the
 * shown ad's clicks, impressions, paid events and closing. Close and loaded-info events are
 * optional.
 */
public interface NormalAdvertiseListener<T> extends AdvertiseListener<T> {

    void onAdLoad(T advertise);

    void onAdError(AdvertiseError error);

    void onADClicked(AdRequest2 advertiseInfo);

    void onAdExposure(AdRequest2 advertiseInfo);

    void onPayEvent(AdRequest2 advertiseInfo);

    default void onAdClose(AdRequest2 advertiseInfo) {
    }

    default void onAdLoaded(AdRequest2 advertiseInfo) {
    }

    default void onEvent(String eventName, android.os.Bundle params) {
    }
}
