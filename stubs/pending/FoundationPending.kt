// Temporary (branch painting): foundation2's FeatureFlags, PreferenceHelper and DensityUtils, with only
// the members the painting screen calls. Drop each when foundation2's class comes in.
package com.ixvonix.lib

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources

object FeatureFlags {
    @JvmField var disableIAB = false
    @JvmField var doubleHints = true
    @JvmField var extraTaskInfo = false
    @JvmField var paintAnimEffect = true
}

object PreferenceHelper {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = context.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context, key: String, def: Boolean): Boolean = getPreferences(context).getBoolean(key, def)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = getPreferences(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getStringSet(context: Context, key: String): HashSet<String> = HashSet(getPreferences(context).getStringSet(key, emptySet()) ?: emptySet())

    @JvmStatic
    fun putStringSet(context: Context, key: String, value: Set<String>) = getPreferences(context).edit().putStringSet(key, value).apply()
}

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
