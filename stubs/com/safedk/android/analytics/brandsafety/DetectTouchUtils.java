// Stand-in for SafeDK's touch detection, which its build-time instrumentation adds to activities to
// tell ad clicks from other touches; no ad SDK is instrumented here, so it only logs the touch.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public final class DetectTouchUtils {
    private DetectTouchUtils() {}

    public static void activityOnTouch(String sdk, MotionEvent event) {
        Log.v("DetectTouchUtils", sdk + " touch " + event.getActionMasked());
    }
}
