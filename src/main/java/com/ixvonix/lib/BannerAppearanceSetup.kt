package com.ixvonix.lib

import android.content.Context
import androidx.core.content.ContextCompat
import com.coloring.book.color.by.numbers.painting.R

/** A banner local push's header: the notification icon in the app's accent colour. */
class BannerAppearanceSetup(private val context: Context) : (NotificationHeader) -> Unit {
    override fun invoke(header: NotificationHeader) {
        header.icon = R.drawable.ic_notification
        header.color = ContextCompat.getColor(context, R.color.colorAccent)
    }
}
