package com.tormelin.analytics;

import com.tormelin.advertise.AdSdkType;

import java.util.Map;

/**
 * Receives the tracking params together with the ad SDK type they belong to.
 */
public interface AdReportListener {

    /**
     * 上报回调。
     *
     * @param params 埋点参数 Map
     * @param sdkType 广告 SDK 类型
     */
    void onReport(Map<String, Object> params, AdSdkType sdkType);
}
