package com.tormelin.analytics;

import java.util.Map;

/** A deep link an analytics SDK reported; sdkType is the AdSdkType ordinal of that SDK. */
public class DeepLinkData {
    public Map<String, String> params;
    public String value;
    public int sdkType;
}
