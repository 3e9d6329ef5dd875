// Stand-in for a Chartboost SDK internal (ad view): a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.chartboost.sdk.impl;

public class lc {
    /** The SDK view's re-layout; nothing to lay out in the stand-in. */
    public void requestLayout() {
    }
}
