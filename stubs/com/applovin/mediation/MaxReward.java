// Stand-in for AppLovin MAX, which is not served here: a rewarded ad's reward.
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();

    String getLabel();
}
