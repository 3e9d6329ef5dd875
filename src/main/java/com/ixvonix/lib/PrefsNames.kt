/*
 * Stateless forwarders: nothing is cached here, and each call reads or writes at once.
 * ActivityPreferences and PrefsReader.readString read whatever SharedPreferences they are given;
 * the rest reach "misc_prefs" through PrefsStore. The order of arguments varies by object and must
 * match the PrefsStore overload that is called.
 */
package com.ixvonix.lib

import android.content.Context
import android.content.SharedPreferences

// Other names under which the code reaches the preferences helper; each hands on to PrefsStore,
// or to PreferenceHelper for the sync marks.

object Prefs {
    @JvmStatic
    fun getBoolean(context: Context, key: String, def: Boolean): Boolean = PrefsStore.getBoolean(context, key, def)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = PrefsStore.putBoolean(context, key, value)

    /**
     * Uses the application's context, so PaintingApplication.appContext must already be set or
     * getGlobalPrefs throws.
     */
    @JvmStatic
    fun putLong(key: String, value: Long) = PrefsStore.putLong(key, value)

    /**
     * PrefsStore takes the default before the key, so the arguments are reordered here; def comes
     * back when the key is absent.
     */
    @JvmStatic
    fun getInt(context: Context, key: String, def: Int): Int = PrefsStore.getInt(context, def, key)

    /**
     * Reordered to PrefsStore's (context, value, key) form before the apply.
     */
    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) = PrefsStore.putInt(context, value, key)
}

object LegacyPrefs {
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = PrefsStore.putBoolean(key, value)

    /**
     * The value comes before the key here, mirroring PrefsStore's context-free putStringSet, which
     * stores a copy of the set.
     */
    @JvmStatic
    fun putStringSet(value: Set<String>, key: String) = PrefsStore.putStringSet(value, key)

    @JvmStatic
    fun saveInt(value: Int, key: String) = PrefsStore.putInt(value, key)
}

/**
 * SettingsPrefs, PreferenceUtil, StorageHelper and PrefsHelper all write into the same global
 * file, so a key set through one is read back through any other.
 */
object SettingsPrefs {
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = PrefsStore.putBoolean(key, value)
}

object PreferenceUtil {
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = PrefsStore.putBoolean(key, value)
}

object StorageHelper {
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = PrefsStore.putBoolean(key, value)
}

object PrefsHelper {
    @JvmStatic
    fun setBoolean(key: String, value: Boolean) = PrefsStore.putBoolean(key, value)
}

object PrefUtils {
    @JvmStatic
    fun contains(context: Context, key: String): Boolean = PrefsStore.contains(context, key)

    @JvmStatic
    fun getString(context: Context, key: String): String? = PrefsStore.getString(context, key)

    @JvmStatic
    fun getInt(context: Context, key: String, def: Int): Int = PrefsStore.getInt(context, def, key)

    @JvmStatic
    fun remove(context: Context, key: String) = PrefsStore.remove(context, key)
}

object ContextPrefs {
    /**
     * Returns an editable copy, empty when the key is missing; changes persist only after
     * putStringSet saves it back.
     */
    @JvmStatic
    fun getStringSet(context: Context, key: String): HashSet<String> = PrefsStore.getStringSet(context, key)

    @JvmStatic
    fun putStringSet(context: Context, key: String, value: Set<String>) = PrefsStore.putStringSet(context, key, value)
}

object PrefFactory {
    @JvmStatic
    fun getStringSet(context: Context, key: String): HashSet<String> = PrefsStore.getStringSet(context, key)

    @JvmStatic
    fun setStringSet(context: Context, key: String, value: Set<String>) = PrefsStore.putStringSet(context, key, value)
}

object ActivityPreferences {
    /**
     * Reads from the given prefs, which need not be "misc_prefs", and still returns a copied set.
     */
    @JvmStatic
    fun getStringSet(prefs: SharedPreferences, key: String): HashSet<String> = PrefsStore.getStringSet(prefs, key)
}

object PrefsReader {
    @JvmStatic
    fun defaultPrefs(): SharedPreferences = PrefsStore.getGlobalPrefs()

    /** The string stored under key, or def; the type is always String here. */
    @JvmStatic
    fun readString(key: String, def: String?, type: Class<*>, prefs: SharedPreferences): Any? = prefs.getString(key, def)
}

object MultiProcessPrefs {
    @JvmStatic
    fun notifyChanged(context: Context, type: String) = PreferenceHelper.notifyChanged(context, type)
}

/**
 * markDirty and requestSync both only add type to the changed-types set; a type already present
 * causes no write.
 */
object DataSyncManager {
    @JvmStatic
    fun markDirty(context: Context, type: String) = PreferenceHelper.notifyChanged(context, type)

    @JvmStatic
    fun requestSync(context: Context, type: String) = PreferenceHelper.notifyChanged(context, type)
}
