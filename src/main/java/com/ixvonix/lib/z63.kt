package com.ixvonix.lib

import android.graphics.Bitmap

/** A notification's content: title, text and large icon, and for a big-picture one its picture. */
class z63 private constructor(val bigPicture: Boolean) {
    var title: CharSequence? = null
    var text: CharSequence? = null
    var largeIcon: Bitmap? = null
    var image: Bitmap? = null

    companion object {
        /** Big-picture content; defaults is the call's default-argument mask (0: all defaults). */
        @JvmStatic
        fun a(@Suppress("UNUSED_PARAMETER") defaults: Int) = z63(true)

        /** Plain content; defaults as in [a]. */
        @JvmStatic
        fun c(@Suppress("UNUSED_PARAMETER") defaults: Int) = z63(false)
    }
}
