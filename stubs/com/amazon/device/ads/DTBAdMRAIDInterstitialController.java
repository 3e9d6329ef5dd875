// Stand-in for Amazon Publisher Services' MRAID interstitial controller: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.amazon.device.ads;

public class DTBAdMRAIDInterstitialController {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void e(DTBAdMRAIDInterstitialController target) {
    }
}
