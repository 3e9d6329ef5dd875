package com.ixvonix.lib

import androidx.core.app.NotificationCompat

/** A plain local push shows at high priority (heads-up before Android 8, where the channel decides). */
class PlainOptionsSetup : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.priority = NotificationCompat.PRIORITY_HIGH
    }
}
