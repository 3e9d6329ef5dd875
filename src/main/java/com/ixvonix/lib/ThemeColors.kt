package com.ixvonix.lib

import androidx.core.content.ContextCompat
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication

/** Colours of the app's theme that are used outside its screens. */
class ThemeColors(val notificationColor: Int?) {
    companion object {
        /** The app's one theme: notifications take its accent colour. */
        @JvmStatic
        val current: ThemeColors
            get() = ThemeColors(PaintingApplication.appContext?.let { ContextCompat.getColor(it, R.color.colorAccent) })
    }
}
