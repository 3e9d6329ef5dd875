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

object Analytics {
    @JvmField val tracker = this

    @JvmStatic
    fun logEvent(name: String) = Log.d("Analytics", name)

    @JvmStatic
    fun logEventWithParams(bundle: Bundle, name: String) = Log.d("Analytics", "$name $bundle")

    fun logEvent(bundle: Bundle, name: String) = logEventWithParams(bundle, name)
}

class AnalyticsHolder {
    fun logEvent(name: String) = Analytics.logEvent(name)
    fun logEvent(bundle: Bundle, name: String) = Analytics.logEventWithParams(bundle, name)
    fun logBundleEvent(bundle: Bundle, name: String) = Analytics.logEventWithParams(bundle, name)
    fun logTaskShow(id: String) = Analytics.logEventWithParams(BundleHelper.create("id", id), "Image_show")

    companion object {
        @JvmField val instance = AnalyticsHolder()
        @JvmStatic val appContext: Context? get() = PaintingApplication.appContext
    }
}

object ToastUtils {
    @JvmStatic
    fun makeText(context: Context, resId: Int, duration: Int): Toast = Toast.makeText(context, resId, duration)
}

object ViewUtils {
    @JvmStatic
    fun findViewByName(activity: Activity?, resources: Resources, name: String, type: String, root: View): View? {
        val id = resources.getIdentifier(name, type, activity?.packageName ?: root.context.packageName)
        return if (id == 0) null else root.findViewById(id)
    }
}

object FileUtils {
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String): RequestBuilder<Drawable> = Glide.with(imageView).load(url)
}

object ContextHolder {
    @JvmStatic
    fun get(): Context? = PaintingApplication.appContext
}

object ContextUtils {
    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed
}

object NullChecks {
    @JvmStatic
    fun checkParameter(value: Any?, name: String) {
        if (value == null) throw NullPointerException("Parameter specified as non-null is null: $name")
    }

    @JvmStatic
    fun checkExpression(value: Any?, expression: String) {
        if (value == null) throw NullPointerException("$expression must not be null")
    }
}

object Intrinsics {
    @JvmStatic
    fun checkNotNullParameter(value: Any?, name: String) = NullChecks.checkParameter(value, name)
}

object BundleFactory {
    @JvmStatic
    fun create(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }
}

object BundleHelper {
    @JvmStatic
    fun create(key: String, value: String?): Bundle = BundleFactory.create(key, value)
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
