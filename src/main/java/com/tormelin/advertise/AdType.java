package com.tormelin.advertise;

/** Ad formats. The server sends them as numeric codes (see com.tormelin.advertise.app.AdTypeMapper). */
public enum AdType {
    NONE, BANNER, INTERSTITIAL, REWARDED_VIDEO, SPLASH, NATIVE, NATIVE_VIDEO
}
