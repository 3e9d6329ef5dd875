// Stand-in for Google Mobile Ads (AdMob), which is not served here: hears of an ad's paid impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
