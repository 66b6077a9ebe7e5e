/*
 * Receives the ad service's callbacks as JSON strings and rebuilds them with fastjson. Load, error
 * and request arguments become RewardActivityAdvertise, AdvertiseError or AdRequest2 objects, and
 * event params become a Bundle through BundleUtils. Each result is then passed to the matching
 * method of the wrapped RewardVediolAdvertiseListener.
 */
package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.tormelin.reader.utils.BundleUtils;

/**
 * Client end of the ad service's callbacks: turns the JSON text back into objects and hands them
 * to the caller's listener (none when it is null, e.g. for a preload).
 */
public class AdvertiseRewardListenerStub extends Binder implements IAdvertiseRewardListener {
    private final RewardVediolAdvertiseListener listener;

    public AdvertiseRewardListenerStub(RewardVediolAdvertiseListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by the six callbacks whose argument is an AdRequest2 in JSON form.
     */
    private static AdRequest2 request(String json) {
        return JSON.parseObject(json, AdRequest2.class);
    }

    @Override
    public void onAdLoad(String advertise) {
        if (listener != null) listener.onAdLoad(JSON.parseObject(advertise, RewardActivityAdvertise.class));
    }

    @Override
    public void onAdError(String error) {
        if (listener != null) listener.onAdError(JSON.parseObject(error, AdvertiseError.class));
    }

    @Override
    public void onEvent(String eventName, String params) {
        if (listener != null) listener.onEvent(eventName, BundleUtils.jsonToBundle(params));
    }

    @Override
    public void onAdClicked(String adRequest) {
        // The binder method is onAdClicked and the listener's is onADClicked; the names differ
        // only in case.
        if (listener != null) listener.onADClicked(request(adRequest));
    }

    @Override
    public void onAdClose(String adRequest) {
        if (listener != null) listener.onAdClose(request(adRequest));
    }

    @Override
    public void onAdExposure(String adRequest) {
        if (listener != null) listener.onAdExposure(request(adRequest));
    }

    @Override
    public void onAdLoaded(String adRequest) {
        if (listener != null) listener.onAdLoaded(request(adRequest));
    }

    @Override
    public void onAdReward(String adRequest) {
        if (listener != null) listener.onAdReward(request(adRequest));
    }

    @Override
    public void onPayEvent(String adRequest) {
        if (listener != null) listener.onPayEvent(request(adRequest));
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder with no proxy in between, because the service hands callbacks
        // to this object in the same process.
        return this;
    }
}
