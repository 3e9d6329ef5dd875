// Stand-in for AppLovin MAX's full-screen ad internals: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.applovin.impl.mediation.ads;

public class MaxFullscreenAdImpl {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void k(MaxFullscreenAdImpl target) {
    }
}
