package com.ixvonix.lib

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/** Keeps a preloaded interstitial in the repository and reports the load to the AdLoader. */
class InterstitialPreloadListener(
    private val adRepo: AdRepository,
    private val callback: AdLoader.AdLoadResult,
    private val adId: String
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        adRepo.interstitialAds[adId] = ad
        callback.success(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) = callback.fail(error.message)
}

/** Keeps a preloaded rewarded ad in the repository and reports the load to the AdLoader. */
class RewardedPreloadListener(
    private val activity: Activity,
    private val callback: AdLoader.AdLoadResult,
    private val adRepo: AdRepository,
    private val adId: String
) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        adRepo.rewardedAds[adId] = ad
        callback.success(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) = callback.fail(error.message)
}

/**
 * Shows a rewarded ad as soon as it loads, in place of the one held for its unit id, and passes its
 * events on to the caller: shown, the reward, then dismissed and closed.
 */
class RewardedShowLoadListener(
    private val activity: Activity,
    private val callback: AdRepository.TaskBase?,
    private val adRepo: AdRepository,
    private val adId: String
) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        adRepo.rewardedAds.remove(adId)
        ad.fullScreenContentCallback = ForwardingFullScreenCallback(TaskBaseEvents(callback))
        ad.show(activity) { callback?.onAdRewarded() }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        callback?.onAdFailed(error.message)
    }
}

/** Passes a full-screen ad's events on to an AdManager caller's TaskBase: a dismissal is its dismissed and closed. */
class TaskBaseEvents(private val callback: AdRepository.TaskBase?) : FullScreenAdCallback() {
    override fun onAdShown() {
        callback?.onAdShown()
    }

    override fun onAdClicked() {
        callback?.onAdClicked()
    }

    override fun onAdFailedToShow(message: String?) {
        callback?.onAdFailed(message ?: "")
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed()
        callback?.onAdClosed()
    }
}
