// Stand-in for Smaato's DNS-based resource cache: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.smaato.sdk.core.dnsbasedresource;

public class VersionBasedDnsResourceCache {
    /** The SDK's deferred step on this object; nothing to do in the stand-in. */
    public static void b(VersionBasedDnsResourceCache target) {
    }
}
