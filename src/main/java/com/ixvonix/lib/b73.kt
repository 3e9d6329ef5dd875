package com.ixvonix.lib

import android.app.PendingIntent

/** A notification's meta data: what a tap sends. */
class b73 {
    var clickIntent: PendingIntent? = null
}
