package com.tormelin.advertise;

/** A reward ad handed out by AdvertiseApi.loadRewardAd; T is the SDK's loaded ad. */
public interface RewardAd<T> {
}
