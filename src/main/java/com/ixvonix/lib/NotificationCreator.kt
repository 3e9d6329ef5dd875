package com.ixvonix.lib

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/** Builds and shows one notification from its meta data, header, content and options. */
class NotificationCreator(private val notify: NotificationHost) {
    @JvmField
    var meta = NotificationMeta()

    @JvmField
    var header = NotificationHeader()

    @JvmField
    var content = NotificationContent.plain()

    private var builderOptions: ((NotificationCompat.Builder) -> Unit)? = null

    /** Options applied to the builder last, such as its priority. */
    fun options(options: (NotificationCompat.Builder) -> Unit) {
        builderOptions = options
    }

    /** Shows the notification under id, replacing one shown under the same id. */
    fun show(id: Int) {
        val context = notify.context
        val builder = NotificationHelper.createBuilder(context, meta.clickIntent, NotificationHelper.LOCAL_PUSH_CHANNEL)
            .setSmallIcon(header.icon)
            .setContentTitle(content.title)
            .setContentText(content.text)
            .setLargeIcon(content.largeIcon)
        header.color?.let { builder.setColor(it) }
        val image = content.image
        if (content.bigPicture && image != null) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(content.text))
        }
        builderOptions?.invoke(builder)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, builder.build())
    }
}
