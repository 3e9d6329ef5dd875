/*
 * Reads the installed app's version code and the screen-size class.
 */
package com.ixvonix.lib

import android.content.Context
import android.content.res.Configuration
import androidx.core.content.pm.PackageInfoCompat

/** Facts about the device and the installed app. */
object DeviceUtils {
    /**
     * Returns the full long version code, including its major part.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /**
     * Large and xlarge layouts count as tablets.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
