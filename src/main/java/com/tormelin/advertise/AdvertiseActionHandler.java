package com.tormelin.advertise;

import android.os.Bundle;

import com.tormelin.commonlib.ndaction.NdActionHandler;

/**
 * Handler of an nd action that may show a rewarded ad: the action's messages arrive in
 * handleMessage and the ad's events in the listener methods; each does nothing unless overridden.
 */
public class AdvertiseActionHandler extends NdActionHandler implements RewardVediolAdvertiseListener {

    @Override
    public void onAdLoad(RewardActivityAdvertise advertise) {
    }

    @Override
    public void onAdLoaded(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onAdError(AdvertiseError error) {
    }

    @Override
    public void onAdExposure(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onADClicked(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onAdClose(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onAdReward(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onPayEvent(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onEvent(String eventName, Bundle params) {
    }
}
