// Stand-in for SafeDK's logger (SafeDK instruments ad SDK calls at build time and is not rebuilt here):
// it writes the messages that the instrumented calls pass to the log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
