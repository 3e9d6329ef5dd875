// Stand-in for Smaato's LGPD consent check: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.smaato.sdk.core.locationaware;

public class LocationAwareLgpdImpl {
    /** The SDK's consent-country look-up; no location service in the stand-in. */
    public void checkConsentCountry() {
    }
}
