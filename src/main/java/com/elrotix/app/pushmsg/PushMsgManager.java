package com.elrotix.app.pushmsg;

import android.os.Bundle;
import android.util.Log;

/**
 * Placeholder of the developer branch for the one member the developer screen calls; the push branch
 * writes the real manager, which replaces this file at merge.
 */
public final class PushMsgManager {
  private PushMsgManager() {
  }

  /** Takes a push action with its bundle (the message JSON under "msg"). */
  public static void onAction(String action, Bundle bundle) {
    Log.d("PushMsgManager", action + " " + bundle.getString("msg"));
  }
}
