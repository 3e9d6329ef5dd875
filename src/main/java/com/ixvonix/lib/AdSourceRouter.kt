package com.ixvonix.lib

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * Plays AppLovin MAX ads at the places whose mediation source is "max" (AdManager.isMaxSource): a rewarded
 * ad at the reward places, an interstitial elsewhere. A place's registered callback hears of its ad.
 */
class AdSourceRouter private constructor() {
    private val rewardedAds = HashMap<String, MaxRewardedAdController>()
    private val interstitialAds = HashMap<String, MaxInterstitialAd>()
    private val callbacks = HashMap<String, AdRepository.TaskBase?>()

    fun loadAd(activity: Activity, place: String, force: Boolean, isTip: Boolean) {
        // As with AdMob, only hint loads run while ads are off.
        if (!AdConfig.adEnabled && !isTip) return
        if (place in REWARD_PLACES) {
            val controller = rewardedAds.getOrPut(place) {
                MaxRewardedAdController(AdManager.getStringCached("max_ad_id_reward_video"))
            }
            if (force || !controller.isLoaded()) controller.load(activity, callbacks[place])
        } else {
            val current = interstitialAds[place]
            if (!force && current != null && current.isReady && current.activity == activity) return
            current?.destroy()
            val ad = MaxInterstitialAd(AdManager.getStringCached("max_ad_id_interstitial"), activity)
            ad.setRevenueListener(MaxRevenueTracker.getRevenueListener())
            interstitialAds[place] = ad
            ad.setListener(InterstitialEvents(place))
            ad.loadAd()
        }
    }

    fun showAd(callback: AdRepository.TaskBase?, place: String, force: Boolean) {
        if (callback != null) callbacks[place] = callback
        val controller = rewardedAds[place]
        val activity = controller?.rewardedAd?.activity as? FragmentActivity
        val interstitial = interstitialAds[place]
        when {
            controller != null && activity != null && controller.isLoaded() -> controller.show(activity, callbacks[place])
            interstitial != null && interstitial.isReady -> interstitial.showAd()
            else -> callbacks[place]?.onAdFailed("No MAX ad ready for $place")
        }
    }

    /** Passes a MAX interstitial's events on to the callback registered for its place. */
    private inner class InterstitialEvents(private val place: String) : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            callbacks[place]?.onAdLoaded(ad)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            callbacks[place]?.onAdFailed(error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            callbacks[place]?.onAdShown()
        }

        override fun onAdClicked(ad: MaxAd) {
            callbacks[place]?.onAdClicked()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            callbacks[place]?.onAdFailed(error.message)
        }

        override fun onAdHidden(ad: MaxAd) {
            callbacks[place]?.onAdDismissed()
            callbacks[place]?.onAdClosed()
        }
    }

    fun showRewardedAd(callback: AdRepository.TaskBase?, place: String, force: Boolean) = showAd(callback, place, force)

    companion object {
        /** The places that AdManager.isMaxSource reads the reward mediation source for. */
        private val REWARD_PLACES = setOf("coin_bonus", "unlock", "playing_time", "hint", "daily_quest", "remove_watermark", "achievement")

        @JvmField
        val instance = AdSourceRouter()

        @JvmStatic
        fun isAdReady(place: String): Boolean =
            instance.rewardedAds[place]?.isLoaded() == true || instance.interstitialAds[place]?.isReady == true

        @JvmStatic
        fun registerCallback(callback: AdRepository.TaskBase?, place: String) {
            instance.callbacks[place] = callback
        }

        /* The recommend list's forms. */
        @JvmStatic
        fun isSourceReady(place: String): Boolean = isAdReady(place)

        /** The callback hears the rewarded ad that showUnlockAd loads for the place. */
        @JvmStatic
        fun loadRewardedAd(callback: AdRepository.TaskBase?, place: String) = registerCallback(callback, place)

        /* The painting screen's forms of loadAd and showAd. */
        @JvmStatic
        fun loadAd(activity: Activity, place: String) = instance.loadAd(activity, place, true, false)

        @JvmStatic
        fun showAd(place: String) = instance.showAd(null, place, true)

        /* ViewClickDispatcher's forms (MediationRewarded, RewardedAdLoader). */
        @JvmStatic
        fun isReady(place: String): Boolean = isAdReady(place)

        /** The hint store's (ActionClickListener) name for isAdReady. */
        @JvmStatic
        fun route(place: String): Boolean = isAdReady(place)

        @JvmStatic
        fun setCallback(callback: AdRepository.TaskBase?, place: String) = registerCallback(callback, place)

        @JvmStatic
        @JvmOverloads
        fun show(place: String, force: Boolean = true) = instance.showAd(null, place, force)

        @JvmStatic
        @JvmOverloads
        fun load(activity: Activity, place: String, force: Boolean = true) = instance.loadAd(activity, place, force, false)
    }
}
