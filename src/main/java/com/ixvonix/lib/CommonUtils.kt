package com.ixvonix.lib

import android.content.res.Resources
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Names shared across the app's screens. */
object CommonUtils {
    /** Analytics event: the developer screen asked for the VUID. */
    const val DEVELOPER_SHOW_VUID = "Developer_ShowVuid"

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** The height the navigation bar and a display cut-out take at the bottom of the window. */
    @JvmStatic
    fun getNavBarNotchSafeHeight(window: Window?): Int {
        val insets = window?.decorView?.let { ViewCompat.getRootWindowInsets(it) } ?: return 0
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.displayCutout()).bottom
    }

    /** The file shared last, until the share's chooser returns. */
    @JvmField
    var pendingShareInfo: String? = null

    /** The file provider (manifest) that shares the app's files. */
    @JvmStatic
    fun getFileProviderAuthority(context: android.content.Context): String = context.packageName + ".fileprovider"
}
