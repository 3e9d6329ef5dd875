// Stand-in for ironSource LevelPlay's native ad: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.ironsource.mediationsdk.ads.nativead;

public class LevelPlayNativeAd {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void d(LevelPlayNativeAd target) {
    }
}
