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
