package com.ixvonix.lib

import androidx.core.app.NotificationCompat

/** A banner local push shows at high priority (heads-up before Android 8, where the channel decides). */
class BannerOptionsSetup : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.priority = NotificationCompat.PRIORITY_HIGH
    }
}
