// Stand-in for an SDK internal's deferred step, posted through DelegatingRunnable case 11: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.ixvonix.lib;

public interface DeferredTarget {
    void proceed();
}
