// Stand-in for an AppLovin SDK internal (full-screen ad presenter): a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.applovin.impl.adview.activity.b;

public class e {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void p(e target) {
    }
}
