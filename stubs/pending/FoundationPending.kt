// Temporary (branch library): smallest forms of foundation classes the library tab calls; the
// owners' versions replace them on merge.
package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.norsalix.art.PaintingApplication
import java.io.File

object FeatureFlags {
    @JvmField var enableBanner = true
    @JvmField var enableModule = false
    @JvmField var disableIAB = false
    @JvmField var showDiamondStore = true
    @JvmField var enableBadgeQuest = false
    @JvmField var enableEvent = false
}

object AppConfig {
    @JvmField var enableModule = false
    @JvmField var disableIAB = false
    @JvmField var collectEnabled = false
    @JvmField var showVideoAdLabel = false
    @JvmField var enableBadgeQuest = false
}

object ViewUtils {
    @JvmStatic
    fun findViewByName(activity: Activity?, resources: Resources, name: String, type: String, root: View): View? {
        val id = resources.getIdentifier(name, type, activity?.packageName ?: root.context.packageName)
        return if (id == 0) null else root.findViewById(id)
    }
}

object PrefUtils {
    private fun prefs(context: Context) = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
    @JvmStatic fun contains(context: Context, key: String) = prefs(context).contains(key)
    @JvmStatic fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)
    @JvmStatic fun getInt(context: Context, key: String, def: Int): Int = prefs(context).getInt(key, def)
    @JvmStatic fun remove(context: Context, key: String) = prefs(context).edit().remove(key).apply()
}

object DisplayUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}

object DeviceUtils {
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

/** Kotlin's Unit, Function1 and mutable-collection check, as the decompiled Java names them. */
object UnitValue

fun interface Mapper<in T, out R> {
    fun invoke(value: T): R
}

object MutableCollections {
    @JvmStatic
    fun requireMutable(collection: Collection<*>) {
        if (collection !is MutableCollection<*>) throw UnsupportedOperationException()
    }
}
