// Stand-in for an AppLovin SDK internal (utils): a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.applovin.impl.sdk.utils;

public class u {
    public static class a {
    }

    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void g(u.a target) {
    }
}
