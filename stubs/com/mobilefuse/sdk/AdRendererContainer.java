// Stand-in for MobileFuse's ad renderer container: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.mobilefuse.sdk;

public class AdRendererContainer {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void a(AdRendererContainer target) {
    }
}
