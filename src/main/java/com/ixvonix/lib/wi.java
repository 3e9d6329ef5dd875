package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class wi {
  private wi() {
  }

  public static void a(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
