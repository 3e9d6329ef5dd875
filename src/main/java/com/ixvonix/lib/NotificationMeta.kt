package com.ixvonix.lib

import android.app.PendingIntent

/** A notification's meta data: what a tap sends. */
class NotificationMeta {
    var clickIntent: PendingIntent? = null
}
