/*
 * Forwards each of the nine RewardVediolAdvertiseListener callbacks unchanged to the listener
 * given at construction, after a null check. It also implements
 * AdvertiseListener<RewardActivityAdvertise>, so one instance can be passed where a load listener
 * is expected. Its onAdLoad, onAdError, onAdLoaded and onEvent serve both interfaces at once.
 */
package com.tormelin.advertise;

import android.os.Bundle;

/**
 * Passes every reward-ad callback on to the wrapped listener (none when it is null); subclasses
 * override the callbacks they handle themselves. Also serves as the load listener of a request.
 */
public class RewardVideoAdvertiseAdapter implements RewardVediolAdvertiseListener, AdvertiseListener<RewardActivityAdvertise> {
    /**
     * Fixed at construction and may be null; subclasses reach it directly, so an override that
     * still forwards must repeat the null check.
     */
    protected final RewardVediolAdvertiseListener listener;

    public RewardVideoAdvertiseAdapter(RewardVediolAdvertiseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoad(RewardActivityAdvertise advertise) {
        // A subclass that overrides this without calling super stops the loaded ad from reaching
        // the wrapped listener.
        if (listener != null) listener.onAdLoad(advertise);
    }

    @Override
    public void onAdLoaded(AdRequest2 advertiseInfo) {
        if (listener != null) listener.onAdLoaded(advertiseInfo);
    }

    @Override
    public void onAdError(AdvertiseError error) {
        if (listener != null) listener.onAdError(error);
    }

    @Override
    public void onAdExposure(AdRequest2 advertiseInfo) {
        if (listener != null) listener.onAdExposure(advertiseInfo);
    }

    @Override
    public void onADClicked(AdRequest2 advertiseInfo) {
        if (listener != null) listener.onADClicked(advertiseInfo);
    }

    @Override
    public void onAdClose(AdRequest2 advertiseInfo) {
        if (listener != null) listener.onAdClose(advertiseInfo);
    }

    @Override
    public void onAdReward(AdRequest2 advertiseInfo) {
        if (listener != null) listener.onAdReward(advertiseInfo);
    }

    @Override
    public void onPayEvent(AdRequest2 advertiseInfo) {
        if (listener != null) listener.onPayEvent(advertiseInfo);
    }

    @Override
    public void onEvent(String eventName, Bundle params) {
        if (listener != null) listener.onEvent(eventName, params);
    }
}
