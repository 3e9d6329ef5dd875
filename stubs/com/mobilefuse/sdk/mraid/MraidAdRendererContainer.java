// Stand-in for MobileFuse's MRAID renderer container: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.mobilefuse.sdk.mraid;

public class MraidAdRendererContainer {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void d(MraidAdRendererContainer target) {
    }
}
