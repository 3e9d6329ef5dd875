// Stand-in for Smaato's Open Measurement image tracker: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.smaato.sdk.core.openmeasurement;

public class OMImageViewabilityTracker {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void a(android.view.View target) {
    }
}
