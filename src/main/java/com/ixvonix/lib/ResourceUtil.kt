package com.ixvonix.lib

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Resource helpers. (The smallest form the event history needs; the foundation2 branch owns this class.) */
object ResourceUtil {
    /** Inflates a layout; message names the call if it gives no view. */
    @JvmStatic
    fun d(context: Context, layout: Int, parent: ViewGroup?, attach: Boolean, message: String): View =
        checkNotNull(LayoutInflater.from(context).inflate(layout, parent, attach)) { message }
}
