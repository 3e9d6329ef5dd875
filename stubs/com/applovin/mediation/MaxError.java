// Stand-in for AppLovin MAX, which is not served here: an ad's error.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
