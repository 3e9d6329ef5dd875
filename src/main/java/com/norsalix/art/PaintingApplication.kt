package com.norsalix.art

import android.app.Application
import android.content.Context
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.Analytics
import com.ixvonix.lib.AnalyticsHolder
import com.norsalix.art.ad.AppOpenManager

/** The app's start: screens read the application context and the flags kept here. */
class PaintingApplication : Application() {

    var appOpenManager: AppOpenManager? = null

    override fun onCreate() {
        super.onCreate()
        appContext = this
        registeredContext = this
        AnalyticsHolder.appContext = this
        Analytics.context = this
        appOpenManager = AppOpenManager(this)
    }

    fun showAppOpenAdIfAvailable(callback: AdRepository.TaskBase?, adId: String): Boolean =
        appOpenManager?.showAdIfAvailable(callback, adId) ?: false

    companion object {
        @JvmStatic
        var appContext: Context? = null

        @JvmStatic
        var registeredContext: Context? = null

        /** Every ad place uses AdMob, whatever the remote mediation source says. */
        @JvmStatic
        var maxDisabled = false

        /** Painting animations stay off on low-end devices. */
        @JvmStatic
        var lowPerformanceMode = false

        /** Hides the store icon on the painting screen. */
        @JvmStatic
        var hideIab = false

        /** The picture being opened, shown while the painting screen loads it. */
        @JvmStatic
        var preloadItem = com.ixvonix.lib.PreloadItem()

        /** Keeps the picture about to open, for the painting screen's loading cover. */
        @JvmStatic
        fun prepareTaskPreview(gifPreview: String, preview: String, designerName: String, isWallpaper: Boolean) {
            preloadItem = com.ixvonix.lib.PreloadItem(preview, isWallpaper, designerName)
        }
    }
}
