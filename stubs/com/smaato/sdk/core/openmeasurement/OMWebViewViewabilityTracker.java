// Stand-in for Smaato's Open Measurement web-view tracker: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.smaato.sdk.core.openmeasurement;

public class OMWebViewViewabilityTracker {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void b(android.webkit.WebView target) {
    }
}
