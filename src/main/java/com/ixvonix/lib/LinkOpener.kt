package com.ixvonix.lib

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens links in the app that handles them. */
object LinkOpener {
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"

    @JvmStatic
    fun hasFacebookApp(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage(FACEBOOK_PACKAGE) != null

    /** Starts the link's viewer; a web link throws ActivityNotFoundException with no browser, any other link gives false. */
    @JvmStatic
    fun openUrl(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (!url.startsWith("http") && intent.resolveActivity(context.packageManager) == null) return false
        DispatchingClickListener.startActivityWithAdCheck(context, intent)
        return true
    }
}
