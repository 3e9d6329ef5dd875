package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Checks and look-ups on a Context. */
object ContextUtils {

    /** False for a missing context or an activity that is finishing or destroyed. */
    @JvmStatic
    fun isAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val activity = findActivity(context) ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun isContextValid(context: Context?): Boolean = isAlive(context)

    @JvmStatic
    fun isValidContext(context: Context?): Boolean = isAlive(context)

    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    /** Marks the key as seen in the app's "misc_prefs" preferences. */
    @JvmStatic
    fun markSeen(context: Context, key: String) {
        context.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply()
    }

    /** The app's string resource of that name, or null when there is none. */
    @JvmStatic
    fun getStringByKey(context: Context, key: String?): String? {
        if (key.isNullOrEmpty()) {
            return null
        }
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }

    @JvmStatic
    fun <T> listOf(vararg items: T): List<T> = items.asList()
}


/** ContextUtils.isAlive in the extension form that some adapters call. */
fun Context.isAlive(): Boolean = ContextUtils.isAlive(this)
