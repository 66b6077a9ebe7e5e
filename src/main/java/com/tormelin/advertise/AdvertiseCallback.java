/*
 * Single hook the app implements to act on an ad outcome.
 */
package com.tormelin.advertise;

/**
 * App根据广告回调做业务处理
 */
public interface AdvertiseCallback {
    void onAction();
}
