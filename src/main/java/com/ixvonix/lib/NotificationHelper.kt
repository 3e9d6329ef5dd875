package com.ixvonix.lib

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.coloring.book.color.by.numbers.painting.R

/** Builds the app's local notifications on their channel. */
object NotificationHelper {
    /** The channel of the local pushes. */
    const val LOCAL_PUSH_CHANNEL = "from_idle"

    /** A builder for a notification on channelId (created if needed) that a tap sends to clickIntent and closes. */
    @JvmStatic
    fun createBuilder(context: Context, clickIntent: PendingIntent?, channelId: String): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(channelId, context.getString(R.string.notification_channel_reminders), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        return NotificationCompat.Builder(context, channelId)
            .setContentIntent(clickIntent)
            .setAutoCancel(true)
    }
}
