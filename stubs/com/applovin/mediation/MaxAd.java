// Stand-in for AppLovin MAX, which is not served here: a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
