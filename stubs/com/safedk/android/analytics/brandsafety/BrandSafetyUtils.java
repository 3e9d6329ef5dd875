// Stand-in for SafeDK's brand-safety checks (SafeDK instruments ad SDK calls at build time and is not
// rebuilt here): it notes in the log each activity start that the instrumented code hands it and
// lets the start go on unchanged.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    private static final String TAG = "SafeDK";

    private BrandSafetyUtils() {
    }

    public static void detectAdClick(Intent intent, String sdk) {
        Log.d(TAG, "start by " + sdk + ": " + intent);
    }
}
