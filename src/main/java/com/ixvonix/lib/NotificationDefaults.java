/*
 * Static constants computed once at class load: the two-element list 1000, 500 and the system
 * default notification sound Uri.
 */
package com.ixvonix.lib;

import android.media.RingtoneManager;
import android.net.Uri;

import java.util.List;

/**
 * Default vibration pattern and notification sound.
 */
public final class NotificationDefaults {
  public static final List<Long> VIBRATE_PATTERN = ContextUtils.listOf(new Long[]{1000L, 500L});
  public static final Uri DEFAULT_NOTIFICATION_SOUND =
      RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
}
