// Stand-in for AppLovin MAX (ad SDK, not served here): a loaded ad. Loads never fill here, so none is ever made.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    double getRevenue();

    String getRevenuePrecision();
}
