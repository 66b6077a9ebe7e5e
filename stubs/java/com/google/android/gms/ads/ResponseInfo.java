// Stand-in for the Google Mobile Ads SDK (not served here): what served an ad. No ad is ever served here.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public String getResponseId() {
        return null;
    }
}
