// Stand-in for the Facebook SDK (sign-in and share, not used here): a shared link.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String quote;
    private final String ref;

    private ShareLinkContent(Uri contentUrl, String quote, String ref) {
        this.contentUrl = contentUrl;
        this.quote = quote;
        this.ref = ref;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;
        private String ref;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        /** The reference the share carries back to the app's referral data. */
        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, quote, ref);
        }
    }
}
