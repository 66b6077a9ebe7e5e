package com.tormelin.advertise;

/** Hears one ad's life: each callback names the ad's SDK, type, position id and seed. */
public interface AdListener {
    void onAdEvent(AdEvent event);

    void onAdClicked(AdSdkType sdkType, AdType type, String adPositionId, String seed);

    void onAdLoaded(AdSdkType sdkType, AdType type, String adPositionId, String seed);

    void onAdShown(AdSdkType sdkType, AdType type, String adPositionId, String seed);

    void onAdRewarded(AdSdkType sdkType, AdType type, String adPositionId, String seed);

    void onAdClosed(AdSdkType sdkType, AdType type, String adPositionId, String seed);
}
