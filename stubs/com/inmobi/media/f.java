// Stand-in for an InMobi SDK internal (ad unit): a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.inmobi.media;

public class f {
}
