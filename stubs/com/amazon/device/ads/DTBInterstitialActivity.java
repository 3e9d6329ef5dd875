// Stand-in for Amazon Publisher Services' interstitial activity: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.amazon.device.ads;

public class DTBInterstitialActivity {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void a(DTBInterstitialActivity target) {
    }
}
