/*
 * Forwards rewarded ad callbacks to an IAdvertiseRewardListener across a remote interface, turning
 * each AdRequest2, error or ad into a fastjson string and each event Bundle into the form made by
 * BundleUtils.toRemote. Every callback does nothing when the remote listener is null. A
 * RemoteException is printed and not rethrown, so the caller's callback returns normally.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.tormelin.reader.utils.BundleUtils;

public class RewardAdvertiseRemoteWrapper implements RewardVediolAdvertiseListener {
    private IAdvertiseRewardListener iAdvertiseRewardListener;

    public RewardAdvertiseRemoteWrapper(IAdvertiseRewardListener iAdvertiseRewardListener) {
        this.iAdvertiseRewardListener = iAdvertiseRewardListener;
    }

    @Override
    public void onADClicked(AdRequest2 adRequest) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onAdClicked(JSON.toJSONString(adRequest));
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onAdClose(AdRequest2 adRequest) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onAdClose(JSON.toJSONString(adRequest));
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onAdError(AdvertiseError error) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onAdError(JSON.toJSONString(error));
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onAdExposure(AdRequest2 adRequest) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onAdExposure(JSON.toJSONString(adRequest));
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(AdRequest2 adRequest) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onAdLoaded(JSON.toJSONString(adRequest));
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onAdReward(AdRequest2 adRequest) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onAdReward(JSON.toJSONString(adRequest));
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String eventName, Bundle params) {
        // Here the null check is outside the try, but the effect matches the other callbacks.
        if(iAdvertiseRewardListener !=null) {
            try {
                // The Bundle is converted by BundleUtils.toRemote, not serialized as JSON.
                iAdvertiseRewardListener.onEvent(eventName, BundleUtils.toRemote(params));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPayEvent(AdRequest2 advertise) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onPayEvent(JSON.toJSONString(advertise));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The loaded ad is sent through the remote onAdLoaded, the same method onAdLoaded(AdRequest2)
     * uses, so the remote side receives both kinds of load through one call.
     */
    @Override
    public void onAdLoad(RewardActivityAdvertise advertise) {
        try {
            if(iAdvertiseRewardListener !=null)
                iAdvertiseRewardListener.onAdLoaded(JSON.toJSONString(advertise));
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }
}
