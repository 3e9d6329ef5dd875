// Stand-in for an InMobi SDK internal: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.inmobi.media;

public class d7 {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void d(d7 target) {
    }
}
