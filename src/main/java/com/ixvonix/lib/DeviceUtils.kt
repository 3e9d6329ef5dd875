package com.ixvonix.lib

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** Facts about the device and the installed app. */
object DeviceUtils {
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** A screen of 600dp or more on its shorter side counts as a tablet. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
