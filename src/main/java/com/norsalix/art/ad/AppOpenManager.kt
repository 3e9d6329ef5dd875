package com.norsalix.art.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ixvonix.lib.AdConfig
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.FullScreenAdListener

/**
 * Holds one AdMob app-open ad and shows it over the activity in front; after it is dismissed the next one
 * loads for the same unit id.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {
    @JvmField
    var currentAd: AppOpenAd? = null
    private var currentAdId = ""
    private var currentActivity: Activity? = null
    var lastShownTime = 0L
        private set

    /** The app's activities started and not stopped: 1 as the app starts or comes back from the background. */
    var startedActivities = 0
        private set

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun isAdAvailable(adId: String): Boolean = currentAd != null && currentAdId == adId

    fun loadAd(callback: AdLoader.AdLoadResult?, adId: String) {
        if (!AdConfig.adEnabled) {
            callback?.fail("Ad Not Enabled")
            return
        }
        currentAdId = adId
        AppOpenAd.load(application, adId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                currentAd = ad
                callback?.success(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                callback?.fail(error.message)
            }
        })
    }

    /** Loads the next ad for the unit id last loaded (after one is dismissed). */
    fun loadAd(activity: Activity) {
        if (currentAdId.isNotEmpty()) loadAd(null, currentAdId)
    }

    fun markAdShown() {
        lastShownTime = System.currentTimeMillis()
    }

    /** Shows the ad held for adId over the activity in front; false when there is none. */
    fun showAdIfAvailable(callback: AdRepository.TaskBase?, adId: String): Boolean {
        val activity = currentActivity ?: return false
        val ad = currentAd
        if (ad == null || !isAdAvailable(adId)) return false
        ad.fullScreenContentCallback = FullScreenAdListener(activity, object : AdRepository.AppOpenAdCallback {
            override fun onShown() {
                callback?.onAdShown()
            }

            override fun onImpression() {}

            override fun onClicked() {
                callback?.onAdClicked()
            }

            override fun onDismissed() {
                callback?.onAdDismissed()
                callback?.onAdClosed()
            }

            override fun onShowFailed(message: String?) {
                callback?.onAdFailed(message ?: "")
            }
        }, this)
        ad.show(activity)
        return true
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
