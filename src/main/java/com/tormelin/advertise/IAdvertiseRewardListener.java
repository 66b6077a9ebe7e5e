package com.tormelin.advertise;

import android.os.RemoteException;

/**
 * Reward-ad callbacks across the ad service's process boundary (binder interface): every
 * argument travels as JSON text.
 */
public interface IAdvertiseRewardListener extends IAdvertiseListener {
    void onAdClicked(String adRequest) throws RemoteException;

    void onAdClose(String adRequest) throws RemoteException;

    void onAdExposure(String adRequest) throws RemoteException;

    void onAdLoaded(String adRequest) throws RemoteException;

    void onAdReward(String adRequest) throws RemoteException;

    void onPayEvent(String adRequest) throws RemoteException;
}
