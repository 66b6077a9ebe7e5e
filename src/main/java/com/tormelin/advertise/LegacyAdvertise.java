package com.tormelin.advertise;

/** The ad object of the deprecated AdvertiseLegacyApi.createAdvertise, which now hands out none. */
public class LegacyAdvertise {
}
