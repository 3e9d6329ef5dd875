package com.ixvonix.lib

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/** Builds and shows one notification from its meta data (a), header (c), content (d) and options. */
class fv2(private val notify: dv2) {
    @JvmField
    var a = b73()

    @JvmField
    var c = a73()

    @JvmField
    var d = z63.c(0)

    private var options: ((NotificationCompat.Builder) -> Unit)? = null

    /** Options applied to the builder last, such as its priority. */
    fun a(options: (NotificationCompat.Builder) -> Unit) {
        this.options = options
    }

    /** Shows the notification under id, replacing one shown under the same id. */
    fun e(id: Int) {
        val context = notify.context
        val builder = NotificationHelper.createBuilder(context, a.clickIntent, NotificationHelper.LOCAL_PUSH_CHANNEL)
            .setSmallIcon(c.icon)
            .setContentTitle(d.title)
            .setContentText(d.text)
            .setLargeIcon(d.largeIcon)
        c.color?.let { builder.setColor(it) }
        val image = d.image
        if (d.bigPicture && image != null) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(d.text))
        }
        options?.invoke(builder)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, builder.build())
    }
}
