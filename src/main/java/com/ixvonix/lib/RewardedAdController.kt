/*
 * Base for one rewarded ad unit, plus the listener used while an ad is on screen. Subclasses
 * supply load, loadAd, show and isLoaded. On a failed load the base reports the failure and posts
 * another loadAd on the main thread. RewardedAdShowListener forwards display, click and reward
 * events to the caller's task; once the ad is hidden or fails to display, it starts a fresh load
 * that has no callback.
 */
package com.ixvonix.lib

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import java.util.concurrent.TimeUnit

/** Loads and shows the rewarded ads of one unit id; a failed load is retried after a growing delay. */
abstract class RewardedAdController(@JvmField val adId: String) {
    /**
     * Counts failed loads; within this class only onLoadFailed changes it.
     */
    @JvmField
    var retryAttempt = 0

    abstract fun load(activity: Activity, callback: AdRepository.TaskBase?)

    abstract fun loadAd(activity: Activity)

    abstract fun show(activity: FragmentActivity, callback: AdRepository.TaskBase?)

    abstract fun isLoaded(): Boolean

    open fun onLoadRequested() {
        DebugLogger.log("rv load $adId")
    }

    open fun onShowRequested() {
        DebugLogger.log("rv show $adId")
    }

    /** Tells the caller, then loads again after 2, 4, ... up to 64 seconds. */
    open fun onLoadFailed(activity: Activity, message: String?, callback: AdRepository.TaskBase?) {
        callback?.onAdFailed(message ?: "")
        retryAttempt++
        val delay = TimeUnit.SECONDS.toMillis(1L shl minOf(6, retryAttempt))
        // The retry is skipped if the activity is finishing by the time the delay runs out.
        Handler(Looper.getMainLooper()).postDelayed({ if (!activity.isFinishing) loadAd(activity) }, delay)
    }
}

/** Show-phase listener set by MaxRewardedAdController.show: passes the ad's events on and loads the next ad. */
class RewardedAdShowListener(
    private val activity: Activity,
    private val callback: AdRepository.TaskBase?,
    private val controller: RewardedAdController
) : MaxRewardedAdListener {
    /**
     * Load-phase events are ignored here; loading reports through the controller.
     */
    override fun onAdLoaded(ad: MaxAd) {}
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
    override fun onRewardedVideoStarted(ad: MaxAd) {}
    override fun onRewardedVideoCompleted(ad: MaxAd) {}

    override fun onAdDisplayed(ad: MaxAd) {
        callback?.onAdShown()
    }

    override fun onAdClicked(ad: MaxAd) {
        callback?.onAdClicked()
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        callback?.onAdRewarded()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        callback?.onAdFailed(error.message)
        // The reload passes no callback, so the caller is not told a second time.
        controller.load(activity, null)
    }

    override fun onAdHidden(ad: MaxAd) {
        // The caller gets onAdDismissed first and then onAdClosed, before the next ad starts
        // loading.
        callback?.onAdDismissed()
        callback?.onAdClosed()
        controller.load(activity, null)
    }
}
