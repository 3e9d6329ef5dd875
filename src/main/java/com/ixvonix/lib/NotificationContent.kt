package com.ixvonix.lib

import android.graphics.Bitmap

/** A notification's content: title, text and large icon, and for a big-picture one its picture. */
class NotificationContent private constructor(val bigPicture: Boolean) {
    var title: CharSequence? = null
    var text: CharSequence? = null
    var largeIcon: Bitmap? = null
    var image: Bitmap? = null

    companion object {
        /** Big-picture content. */
        @JvmStatic
        fun bigPicture() = NotificationContent(true)

        /** Plain content. */
        @JvmStatic
        fun plain() = NotificationContent(false)
    }
}
