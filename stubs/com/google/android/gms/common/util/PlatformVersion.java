// Stand-in for Google Play services' platform-version check: a plain class with only the members the app's dispatcher (DelegatingRunnable) calls.
package com.google.android.gms.common.util;

public final class PlatformVersion {
    public static boolean isAtLeastQ() {
        return android.os.Build.VERSION.SDK_INT >= 29;
    }
}
