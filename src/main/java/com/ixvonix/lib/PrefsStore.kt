package com.ixvonix.lib

import android.content.Context

/** Preferences helper, as far as the ad and reward code reads it. (The smallest form; the foundation2 branch owns this class.) */
object PrefsStore {
    /** Receives ad load states when set. */
    @JvmField
    var adEventSink: EventSink? = null

    private fun prefs(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInt(context: Context, defaultValue: Int, key: String): Int = prefs(context).getInt(key, defaultValue)

    @JvmStatic
    fun putInt(context: Context, value: Int, key: String) = prefs(context).edit().putInt(key, value).apply()
}
