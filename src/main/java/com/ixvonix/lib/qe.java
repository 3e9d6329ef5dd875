package com.ixvonix.lib;

import android.content.SharedPreferences;

/** Reads and writes a preference by its value's type (String or Long). */
public final class qe {
  private qe() {
  }

  public static Object a(String key, Object def, Class<?> type, SharedPreferences sp) {
    if (type == Long.class) {
      return sp.getLong(key, (Long) def);
    }
    return sp.getString(key, (String) def);
  }

  public static void b(String key, String value, SharedPreferences sp) {
    sp.edit().putString(key, value).apply();
  }

  public static void b(String key, long value, SharedPreferences sp) {
    sp.edit().putLong(key, value).apply();
  }
}
