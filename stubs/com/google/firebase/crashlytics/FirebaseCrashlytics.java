// Stand-in for Firebase Crashlytics (crash-report service, not rebuilt): placeholder of the push
// branch for the one call ShowNotificationCoroutine makes; foundation's stand-in replaces it at merge.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  /** Writes the non-fatal error to the log instead of a crash-report server. */
  public void recordException(Throwable throwable) {
    Log.w("FirebaseCrashlytics", throwable);
  }
}
