/*
 * Holds the parameters of one ad request: the SDK, ad type, unit id and placement name, plus
 * optional extra and analytics maps and a content URL.
 */
package com.tormelin.advertise;

import java.util.Map;

/**
 * 广告参数
 */
public class AdRequest2 {

    /**
     * 广告SDK类型
     */
    public AdSdkType sdkType;

    /**
     * 广告类型
     */
    public AdType adType;

    /**
     * 广告id
     */
    public String unitId;

    /**
     * 广告名称
     */
    public String placementName;

    /**
     * 附加参数
     */
    public Map<String, Object> extras;

    /**
     * 附加 Analytics 上报数据
     */
    public Map<String, Object> analyticsParams;

    /**
     * 内容 ContentUrl
     */
    public String contentUrl;

    public AdRequest2() {
    }

    /**
     * extras, analyticsParams and contentUrl stay null here.
     */
    public AdRequest2(AdSdkType sdkType, AdType adType, String unitId, String placementName) {
        this.sdkType = sdkType;
        this.adType = adType;
        this.unitId = unitId;
        this.placementName = placementName;
    }

    /**
     * This is a shallow copy. The extras and analyticsParams maps are shared with other, so
     * putting a key into the copy's map also changes the original.
     */
    public AdRequest2(AdRequest2 other) {
        this.sdkType = other.sdkType;
        this.adType = other.adType;
        this.unitId = other.unitId;
        this.placementName = other.placementName;
        this.extras = other.extras;
        this.analyticsParams = other.analyticsParams;
        this.contentUrl = other.contentUrl;
    }
}
