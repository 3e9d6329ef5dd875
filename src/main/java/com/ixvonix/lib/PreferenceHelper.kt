package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.auth.FirebaseAuth
import com.norsalix.art.PaintingApplication

/**
 * The preferences side of account sync: the sync status and the data types changed since the
 * last sync, kept in "misc_prefs" through PrefsStore. Signing in itself is another service.
 */
object PreferenceHelper {
    private const val PREF_SYNC_STATUS = "prefSyncStatus"
    private const val PREF_CHANGED_TYPES = "prefSyncChangedTypes"
    const val PREF_LAST_SYNC_TIME = "prefLastSyncTime"

    /** The request code under which the sign-in step answers. */
    const val REQUEST_SIGN_IN = 9002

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

    @JvmStatic
    fun isSynced(): Boolean = syncStatus() == "SYNCED"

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

    /** Whether sign-in is offered: my works binds its account header (log-in, sync, log-out) on it. */
    @JvmStatic
    fun isSignedIn(): Boolean = isLoginEnabled()

    /** Whether an account is signed in with the sign-in service. */
    @JvmStatic
    fun hasAccount(): Boolean = FirebaseAuth.getInstance().currentUser != null

    /**
     * Logs the signed-in account in to sync. The sync backend is not part of this app, so a login
     * records the sync time and the SYNCED status; with no account the user must sign in first.
     */
    @JvmStatic
    fun login(activity: Activity, listener: LoginListener) {
        if (!hasAccount()) {
            listener.onSignInRequired()
            return
        }
        PrefsStore.putLong(activity, PREF_LAST_SYNC_TIME, System.currentTimeMillis())
        setSyncStatus(activity, "SYNCED")
    }

    /** Logs in the signed-in account; otherwise starts the sign-in step when a prompt is allowed, or asks for one. */
    @JvmStatic
    fun signIn(activity: Activity, listener: LoginListener, prompt: Boolean) {
        when {
            hasAccount() -> login(activity, listener)
            prompt -> activity.startActivityForResult(AccountManager.getSignInIntent(), REQUEST_SIGN_IN)
            else -> listener.onRetryWithPrompt()
        }
    }

    /** Signs the account out and starts the sign-in step again. */
    @JvmStatic
    fun reSignIn(activity: Activity, listener: LoginListener) {
        FirebaseAuth.getInstance().signOut()
        signIn(activity, listener, true)
    }

    /** Sign-in is offered in every build: my works and settings show it without a switch. */
    @JvmStatic
    fun isLoginEnabled(): Boolean = true

    /** Starts the sign-in step from the screen named by [type]. */
    @JvmStatic
    fun startLogin(activity: Activity, type: String) =
        activity.startActivityForResult(AccountManager.getSignInIntent(), REQUEST_SIGN_IN)

    @JvmStatic
    fun logout(activity: Activity, callback: SignOutManager.Callback) {
        FirebaseAuth.getInstance().signOut()
        PrefsStore.remove(activity, PREF_LAST_SYNC_TIME)
        callback.onSignOut()
    }

    @JvmStatic
    fun showSyncFailedDialog(activity: Activity, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).setMessage(R.string.sync_failed_message).setPositiveButton(android.R.string.ok, listener).show()
    }

    @JvmStatic
    fun showLogOutDialog(activity: Activity, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).setMessage(R.string.log_out_message).setPositiveButton(R.string.log_out, listener)
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
