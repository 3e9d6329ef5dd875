/*
 * Writes the fixed title, the subtitle (as body text) and the optional large icon onto whichever
 * NotificationContent it is invoked with.
 */
package com.ixvonix.lib

import android.graphics.Bitmap

/** Fills a plain local push's content. */
class PlainContentSetup(
    private val title: String,
    private val subtitle: String,
    private val largeIcon: Bitmap?,
) : (NotificationContent) -> Unit {
    override fun invoke(content: NotificationContent) {
        content.title = title
        content.text = subtitle
        content.largeIcon = largeIcon
    }
}
