// Stand-in for an AppLovin SDK internal: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.applovin.impl.sdk;

public class j {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void g(j target) {
    }
}
