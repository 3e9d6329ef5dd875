package com.ixvonix.lib

import android.content.Context
import android.content.SharedPreferences
import com.norsalix.art.PaintingApplication

/**
 * Hands out the application context that PaintingApplication keeps from its start, and the app's
 * "misc_prefs" preferences. AppContextHolder and AppContextProvider hand on to it.
 */
object ContextHolder {
    private const val PREFS_NAME = "misc_prefs"

    @JvmField
    val analytics: AnalyticsHolder = AnalyticsHolder

    val sessionId: String
        get() = AnalyticsHolder.sessionId

    @JvmStatic
    fun get(): Context? = PaintingApplication.appContext

    @JvmStatic
    fun getPreferences(): SharedPreferences = get()!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** A copy of the stored set, which the caller may change and save back. */
    @JvmStatic
    fun loadStringSet(context: Context, key: String): MutableSet<String> =
        HashSet(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getStringSet(key, null).orEmpty())

    @JvmStatic
    fun saveStringSet(context: Context, key: String, value: Set<String>) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putStringSet(key, value).apply()
    }
}
