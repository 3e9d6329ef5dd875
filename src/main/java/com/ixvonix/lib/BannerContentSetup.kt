/*
 * Applied as a function to a NotificationContent, it sets the title, text, image and large icon
 * from the values held since construction.
 */
package com.ixvonix.lib

import android.graphics.Bitmap

/** Fills a big-picture local push's content. */
class BannerContentSetup(
    private val title: String,
    private val subtitle: String,
    private val banner: Bitmap,
    private val largeIcon: Bitmap?,
) : (NotificationContent) -> Unit {
    override fun invoke(content: NotificationContent) {
        content.title = title
        content.text = subtitle
        content.image = banner
        // A null largeIcon is passed on as null rather than skipped.
        content.largeIcon = largeIcon
    }
}
