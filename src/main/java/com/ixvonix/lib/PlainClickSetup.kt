package com.ixvonix.lib

import android.app.PendingIntent

/** Makes a tap on a plain local push send clickIntent. */
class PlainClickSetup(private val clickIntent: PendingIntent) : (NotificationMeta) -> Unit {
    override fun invoke(meta: NotificationMeta) {
        meta.clickIntent = clickIntent
    }
}
