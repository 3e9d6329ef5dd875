package com.norsalix.art

import android.app.Application
import android.content.Context
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.Analytics
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.PrefsStore
import com.norsalix.art.ad.AppOpenManager
import com.elrotix.app.ElroTix
import java.util.concurrent.TimeUnit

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
        ElroTix.init(this)
        if (PrefsStore.getLong(PREF_FIRST_LAUNCH) == 0L) PrefsStore.putLong(PREF_FIRST_LAUNCH, System.currentTimeMillis())
    }

    fun showAppOpenAdIfAvailable(callback: AdRepository.TaskBase?, adId: String): Boolean =
        appOpenManager?.showAdIfAvailable(callback, adId) ?: false

    companion object {
        private const val PREF_FIRST_LAUNCH = "prefFirstLaunchTime"

        @JvmStatic
        var appContext: Context? = null

        /** When the app first started on this device (ms). */
        @JvmStatic
        fun getFirstLaunchTime(): Long = PrefsStore.getLong(PREF_FIRST_LAUNCH)

        @JvmStatic
        fun getHoursSinceFirstLaunch(): Long = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - getFirstLaunchTime())

        @JvmStatic
        var registeredContext: Context? = null

        /** Every ad place uses AdMob, whatever the remote mediation source says. */
        @JvmStatic
        var maxDisabled = false

        /** The paint-animation effect is off on a low device: settings hides its choice. */
        @JvmStatic
        val disableAnimEffect: Boolean
            get() = isLowDevice

        /** Settings hides the remove-ads row. */
        @JvmStatic
        var hideRemoveAds = false

        /** A low device (set on the developer screen) paints without the heavier animations. */
        @JvmStatic
        var isLowDevice = false

        /** The painting screen's name for isLowDevice. */
        @JvmStatic
        val lowPerformanceMode: Boolean
            get() = isLowDevice
        @JvmField
        var isVipUser = false

        @JvmField
        var isShopDisabled = false

        @JvmField
        var isPreviewDisabled = false

        /** Turns off the screens' decorative animations. */
        @JvmStatic
        var isAnimationDisabled = false

        /** The card event's name for prepareTaskPreview. */
        @JvmStatic
        fun setPreviewInfo(gif: String, preview: String, designer: String, taskTypeOne: Boolean) =
            prepareTaskPreview(gif, preview, designer, taskTypeOne)

        /** Hides the store icon on the painting screen. */
        @JvmStatic
        var hideIab = false

        /** The picture being opened, shown while the painting screen loads it. */
        @JvmStatic
        var preloadItem = com.ixvonix.lib.PreloadItem()

        /** The finished-picture screen lists recommended pictures. */
        @JvmStatic
        var recommendListEnabled = true

        @JvmStatic
        fun isRecommendListEnabled(): Boolean = recommendListEnabled

        /** When the app was first installed. */
        @JvmStatic
        fun getInstallTime(): Long = appContext?.let { it.packageManager.getPackageInfo(it.packageName, 0).firstInstallTime } ?: 0L

        /** The app has started (its context is set). */
        @JvmStatic
        fun isEnabled(): Boolean = appContext != null

        /** Keeps the picture about to open, for the painting screen's loading cover. */
        @JvmStatic
        fun prepareTaskPreview(gifPreview: String, preview: String, designerName: String, isWallpaper: Boolean) {
            preloadItem = com.ixvonix.lib.PreloadItem(preview, isWallpaper, designerName)
        }
    }
}
