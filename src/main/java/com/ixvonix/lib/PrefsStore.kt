package com.ixvonix.lib

import android.content.Context
import com.norsalix.art.PaintingApplication

/** Preferences helper, as far as the ad and event code read it. (The smallest form; the foundation2 branch owns this class.) */
object PrefsStore {
    /** Receives ad load states when set. */
    @JvmField
    var adEventSink: EventSink? = null

    private fun prefs() = PaintingApplication.appContext!!.getSharedPreferences("painting_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? = prefs().getString(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?) = prefs().edit().putString(key, value).apply()
}
