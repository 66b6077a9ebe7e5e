// Stand-in for AppLovin MAX (ad SDK, not served here): which views of a native layout show which asset.
package com.applovin.mediation.nativeAds;

public final class MaxNativeAdViewBinder {
    final int layoutResourceId;

    private MaxNativeAdViewBinder(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public static final class Builder {
        private final int layoutResourceId;

        public Builder(int layoutResourceId) {
            this.layoutResourceId = layoutResourceId;
        }

        /**
         * Each view-id setter drops its id and only the layout is kept; the MAX binder records the
         * ids so assets fill those views.
         */
        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(layoutResourceId);
        }
    }
}
