package com.ixvonix.lib

import android.content.res.Resources

/** dp to px with the screen's density. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp(dp: Float): Float = dpToPx(dp)
}
