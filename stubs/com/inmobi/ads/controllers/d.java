// Stand-in for an InMobi SDK internal (ad controller): a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.inmobi.ads.controllers;

public class d {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void B(d target) {
    }
}
