/*
 * Ad SDK listener that joins two event interfaces and adds an SDK-selection callback.
 */
package com.tormelin.advertise;

import android.os.Bundle;

import com.tormelin.EventCallback;

public interface AdvertiseEventListener extends EventCallback, com.tormelin.AdSdkEventListener {
    void onAdSdkSelected(AdSdkType adSdkType);

    /**
     * 广告汇报事件
     */
    @Override
    void onEvent(String event, Bundle extra);
}
