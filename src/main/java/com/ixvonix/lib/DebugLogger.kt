package com.ixvonix.lib

import android.util.Log

/** The ad debug log, written while AdConfig.debugEnabled is on. */
object DebugLogger {
    @JvmStatic
    fun log(message: String) {
        Log.d("AdDebug", message)
    }
}
