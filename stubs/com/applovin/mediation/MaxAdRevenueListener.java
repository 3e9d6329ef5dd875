// Stand-in for AppLovin MAX, which is not served here: told of an ad's paid impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
