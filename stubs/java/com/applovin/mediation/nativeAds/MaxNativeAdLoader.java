// Stand-in for AppLovin MAX (ad SDK, not served here): the native ad loader. loadAd reports no fill to the native listener.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxNoFill;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The view is unused, unlike the SDK, which renders into it; the listener is read now, so the
     * failure reaches it even after destroy.
     */
    public void loadAd(MaxNativeAdView view) {
        final MaxNativeAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onNativeAdLoadFailed(adUnitId, MaxNoFill.error());
                }
            }
        });
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
