// Stand-in for AppLovin MAX (ad SDK, not served here): paid-impression listener.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
