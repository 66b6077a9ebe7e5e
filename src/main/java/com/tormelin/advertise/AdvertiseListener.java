package com.tormelin.advertise;

import android.os.Bundle;

/** Result of one ad request: the loaded ad or the error, the request info, and SDK events. */
public interface AdvertiseListener<T> extends com.tormelin.AdSdkEventListener {

    void onAdLoad(T advertise);

    void onAdError(AdvertiseError error);

    void onAdLoaded(AdRequest2 request);

    void onEvent(String eventName, Bundle params);
}
