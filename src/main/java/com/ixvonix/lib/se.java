package com.ixvonix.lib;

import com.elrotix.app.ElroTix;

/** Removes a key from the push library's preferences. */
public final class se {
  private se() {
  }

  public static void c(String key) {
    ElroTix.getSharedPrefs().a().edit().remove(key).apply();
  }
}
