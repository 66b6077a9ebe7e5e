// Stand-in for AppLovin MAX (ad SDK, not served here): the app-open ad. loadAd reports no fill; it is never ready.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxNoFill;

public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        MaxNoFill.report(adUnitId, listener);
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
