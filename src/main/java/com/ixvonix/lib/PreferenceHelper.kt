package com.ixvonix.lib

import android.content.Context
import android.content.SharedPreferences
import com.norsalix.art.PaintingApplication

/**
 * The preferences side of account sync: the sync status and the data types changed since the
 * last sync, kept in "misc_prefs" through PrefsStore. Signing in itself is another service.
 */
object PreferenceHelper {
    private const val PREF_SYNC_STATUS = "prefSyncStatus"
    private const val PREF_CHANGED_TYPES = "prefSyncChangedTypes"

    /** Told how a login or sync ended. */
    interface LoginCallback {
        fun onError(t: Throwable)
        fun onSuccess()
    }

    /** Told how a login ended when it may need the user to sign in again. */
    interface LoginListener {
        fun onError(e: Throwable)
        fun onSignInRequired()
        fun onRetryWithPrompt()
        fun onRetryWithoutPrompt()
    }

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = PrefsStore.getPrefs(context)

    @JvmStatic
    fun getBoolean(context: Context, key: String, def: Boolean): Boolean = PrefsStore.getBoolean(context, key, def)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = PrefsStore.putBoolean(context, key, value)

    @JvmStatic
    fun getStringSet(context: Context, key: String): HashSet<String> = PrefsStore.getStringSet(context, key)

    @JvmStatic
    fun putStringSet(context: Context, key: String, value: Set<String>) = PrefsStore.putStringSet(context, key, value)

    /** "NONE", "SYNCING", "SYNCED" or "FAILED". */
    @JvmStatic
    fun setSyncStatus(context: Context, status: String) = PrefsStore.putString(context, PREF_SYNC_STATUS, status)

    @JvmStatic
    fun setSyncState(context: Context, status: String) = setSyncStatus(context, status)

    private fun syncStatus(): String? = PaintingApplication.appContext?.let { PrefsStore.getString(it, PREF_SYNC_STATUS) }

    @JvmStatic
    fun isSyncing(): Boolean = syncStatus() == "SYNCING"

    @JvmStatic
    fun isSyncFailed(): Boolean = syncStatus() == "FAILED"

    /** Marks a data type ("type_shared_preference", "type_settings", ...) as changed, for the next sync. */
    @JvmStatic
    fun notifyChanged(context: Context, type: String) {
        val types = PrefsStore.getStringSet(context, PREF_CHANGED_TYPES)
        if (types.add(type)) PrefsStore.putStringSet(context, PREF_CHANGED_TYPES, types)
    }

    @JvmStatic
    fun sync(context: Context, type: String) = notifyChanged(context, type)

    @JvmStatic
    fun markDataChanged(context: Context, type: String) = notifyChanged(context, type)

    @JvmStatic
    fun refresh(context: Context, type: String) = notifyChanged(context, type)

    @JvmStatic
    fun syncPreferences(context: Context, type: String) = notifyChanged(context, type)
}
