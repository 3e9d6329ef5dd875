package com.ixvonix.lib

import android.util.Log

/** File helpers, as far as the ad code calls them. (The smallest form; the foundation2 branch owns this class.) */
object FileUtils {
    @JvmStatic
    fun logMessage(message: String) {
        Log.i("FileUtils", message)
    }
}
