/*
 * Accessors that take a context go through getPrefs, and context-free ones go through
 * getGlobalPrefs, so both reach one shared file. Writes use apply: the new value is readable at
 * once, while the disk write finishes later. String sets are copied on read and on write, so no
 * caller holds the framework's own set. Many overloads differ only in parameter order, such as
 * value before key.
 */
package com.ixvonix.lib

import android.content.Context
import android.content.SharedPreferences
import com.norsalix.art.PaintingApplication

/**
 * The app's preferences helper: every value lives in the "misc_prefs" file, which the screens also
 * read directly. Calls without a context use the application's. The helper's other names
 * (PreferenceHelper, Prefs, LegacyPrefs, ...) hand on to it.
 */
object PrefsStore {
    /**
     * Screens read this file by name directly, so a new name would start from an empty file and
     * leave the stored values behind.
     */
    const val PREFS_NAME = "misc_prefs"

    /** Receives ad load states when set. */
    @JvmField
    var adEventSink: EventSink? = null

    /**
     * Any context of the app yields the same file, since it is looked up from the application
     * context.
     */
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Throws NullPointerException if PaintingApplication.appContext is not yet set, and every
     * context-free method below inherits this.
     */
    @JvmStatic
    fun getGlobalPrefs(): SharedPreferences = getPrefs(PaintingApplication.appContext!!)

    @JvmStatic
    fun contains(context: Context, key: String): Boolean = getPrefs(context).contains(key)

    @JvmStatic
    fun remove(context: Context, key: String) = getPrefs(context).edit().remove(key).apply()

    @JvmStatic
    fun getString(context: Context, key: String): String? = getPrefs(context).getString(key, null)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) = getPrefs(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(context: Context, key: String, def: Boolean): Boolean = getPrefs(context).getBoolean(key, def)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = getPrefs(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(context: Context, key: String): Int = getPrefs(context).getInt(key, 0)

    /**
     * The default precedes the key: getInt(ctx, 5, "level") returns 5 until "level" is stored,
     * while the overload above returns 0.
     */
    @JvmStatic
    fun getInt(context: Context, def: Int, key: String): Int = getPrefs(context).getInt(key, def)

    @JvmStatic
    fun putInt(context: Context, value: Int, key: String) = getPrefs(context).edit().putInt(key, value).apply()

    /**
     * Returns 0L when the key is absent, so an unset key and a stored 0 look the same.
     */
    @JvmStatic
    fun getLong(context: Context, key: String): Long = getPrefs(context).getLong(key, 0L)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) = getPrefs(context).edit().putLong(key, value).apply()

    /** A copy of the stored set, which the caller may change and save back. */
    @JvmStatic
    fun getStringSet(prefs: SharedPreferences, key: String): HashSet<String> = HashSet(prefs.getStringSet(key, null).orEmpty())

    @JvmStatic
    fun getStringSet(context: Context, key: String): HashSet<String> = getStringSet(getPrefs(context), key)

    /**
     * Stores a copy, so later changes to value do not reach the saved set; reading, changing and
     * saving back, as PreferenceHelper.notifyChanged does, keeps a set current.
     */
    @JvmStatic
    fun putStringSet(context: Context, key: String, value: Set<String>) =
        getPrefs(context).edit().putStringSet(key, HashSet(value)).apply()

    @JvmStatic
    fun getSet(context: Context, key: String): HashSet<String> = getStringSet(context, key)

    @JvmStatic
    fun putSet(context: Context, key: String, value: Set<String>) = putStringSet(context, key, value)

    @JvmStatic
    fun getString(key: String): String? = getGlobalPrefs().getString(key, null)

    @JvmStatic
    fun getString(key: String, def: String?): String? = getGlobalPrefs().getString(key, def)

    @JvmStatic
    fun putString(key: String, value: String?) = getGlobalPrefs().edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = getGlobalPrefs().getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = getGlobalPrefs().edit().putBoolean(key, value).apply()

    @JvmStatic
    fun putInt(value: Int, key: String) = getGlobalPrefs().edit().putInt(key, value).apply()

    @JvmStatic
    fun getLong(key: String): Long = getGlobalPrefs().getLong(key, 0L)

    @JvmStatic
    fun putLong(key: String, value: Long) = getGlobalPrefs().edit().putLong(key, value).apply()

    /**
     * The value comes before the key, unlike the context form above.
     */
    @JvmStatic
    fun putStringSet(value: Set<String>, key: String) = getGlobalPrefs().edit().putStringSet(key, HashSet(value)).apply()

    @JvmStatic
    fun getGlobalString(key: String): String? = getString(key)

    @JvmStatic
    fun putGlobalString(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun putGlobalStringSet(key: String, value: Set<String>) = putStringSet(value, key)

    @JvmStatic
    fun putGlobalInt(value: Int, key: String) = putInt(value, key)
}
