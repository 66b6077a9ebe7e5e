package com.tormelin.advertise;

/**
 * The ad and attribution SDKs the app knows. The server sends them as numeric codes
 * (see com.tormelin.advertise.app.AdTypeMapper).
 */
public enum AdSdkType {
    NONE, ADMOB, MAX, FACEBOOK, GOOGLE, APPSFLYER, HUAWEI, KOCHAVA, CLIPBOARD, CHANGDU, TOP_ON, TRAD_PLUS, TENCENT, SDK_101
}
