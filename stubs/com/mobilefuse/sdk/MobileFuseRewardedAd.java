// Stand-in for MobileFuse's rewarded ad: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.mobilefuse.sdk;

public class MobileFuseRewardedAd {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void a(MobileFuseRewardedAd target) {
    }
}
