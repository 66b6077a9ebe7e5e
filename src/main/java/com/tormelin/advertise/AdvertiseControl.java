package com.tormelin.advertise;

/** Consent gate set by the app (AdvertiseFactory.setControl); read before every ad request. */
public interface AdvertiseControl {

    boolean canRequestAds();

    boolean getGDPRResult();
}
