// Stand-in for the Google Mobile Ads SDK (not served here): the ad request builder base.
package com.google.android.gms.ads;

public abstract class AbstractAdRequestBuilder<T extends AbstractAdRequestBuilder<T>> {
    protected String contentUrl;

    @SuppressWarnings("unchecked")
    public T setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return (T) this;
    }
}
