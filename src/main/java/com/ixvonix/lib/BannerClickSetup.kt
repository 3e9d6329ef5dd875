package com.ixvonix.lib

import android.app.PendingIntent

/** Makes a tap on a banner local push send clickIntent. */
class BannerClickSetup(private val clickIntent: PendingIntent) : (NotificationMeta) -> Unit {
    override fun invoke(meta: NotificationMeta) {
        meta.clickIntent = clickIntent
    }
}
