package com.tormelin.advertise;

import android.os.Bundle;

/** Events of a full-screen (rewarded, interstitial, app-open) ad from load to close and reward. */
public interface RewardVediolAdvertiseListener extends com.tormelin.AdSdkEventListener {

    void onAdLoad(RewardActivityAdvertise advertise);

    void onAdLoaded(AdRequest2 advertiseInfo);

    void onAdError(AdvertiseError error);

    void onAdExposure(AdRequest2 advertiseInfo);

    void onADClicked(AdRequest2 advertiseInfo);

    void onAdClose(AdRequest2 advertiseInfo);

    void onAdReward(AdRequest2 advertiseInfo);

    void onPayEvent(AdRequest2 advertiseInfo);

    void onEvent(String eventName, Bundle params);
}
