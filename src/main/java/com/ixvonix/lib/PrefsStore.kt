package com.ixvonix.lib

import android.content.Context
import android.content.SharedPreferences

/**
 * Preferences helper, as far as the ad code and the developer screen read it: values live in the app's
 * "misc_prefs". (The smallest form; the foundation2 branch owns this class.)
 */
object PrefsStore {
    /** Receives ad load states when set. */
    @JvmField
    var adEventSink: EventSink? = null

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String? = ContextHolder.getPreferences().getString(key, null)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(context: Context, key: String, def: Boolean): Boolean = prefs(context).getBoolean(key, def)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(context: Context, key: String): Int = prefs(context).getInt(key, 0)

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()
}
