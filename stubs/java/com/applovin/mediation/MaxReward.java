// Stand-in for AppLovin MAX (ad SDK, not served here): a reward.
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();

    String getLabel();
}
