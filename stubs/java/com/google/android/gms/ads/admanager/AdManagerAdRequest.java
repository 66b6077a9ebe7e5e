// Stand-in for the Google Mobile Ads SDK (not served here): an Ad Manager ad request.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AbstractAdRequestBuilder;
import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
    public static final class Builder extends AbstractAdRequestBuilder<Builder> {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
