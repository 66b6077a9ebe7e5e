package com.tormelin.advertise;

/** Events of a splash ad: load result, shown ad's countdown, clicks, payment and dismissal. */
public interface SplashAdvertiseListener extends AdvertiseListener<AdvertiseBase>, NormalAdvertiseListener<AdvertiseBase> {

    void onADDismissed();

    void onADTick(long timeUntilFinished);

    void onADClicked(AdRequest2 advertiseInfo);

    void onAdExposure(AdRequest2 advertiseInfo);

    void onAdClose(AdRequest2 advertiseInfo);

    void onPayEvent(AdRequest2 advertiseInfo);

    void onAdLoaded(AdRequest2 advertiseInfo);
}
