package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Holds the loaded AdMob ads by unit id until they are shown: interstitials and rewarded ads (filled by
 * AdManager's preloads), banners and native ads.
 */
class AdRepository private constructor() {
    @JvmField
    val interstitialAds = HashMap<String, Any?>()

    @JvmField
    val rewardedAds = HashMap<String, Any?>()

    @JvmField
    val bannerAds = HashMap<String, Any?>()

    @JvmField
    val nativeAds = HashMap<String, Any?>()

    /** AdX (Ad Manager) banners, by unit id, until a banner view shows them. */
    @JvmField
    val adxBannerAds = HashMap<String, Any?>()

    /** The AdX banner views whose request is running. */
    @JvmField
    val adxLoadingViews = HashMap<String, AdManagerAdView>()

    /** Each banner or native unit's load: LOADING while its request runs, LOADED once its ad is held. */
    @JvmField
    val loadStates = HashMap<String, LoadState>()

    enum class LoadState { LOADING, LOADED }

    fun isReady(adId: String): Boolean = interstitialAds[adId] != null

    /** Ads were turned off: the held ads are dropped. */
    fun onAdsDisabled() = release()

    @Synchronized
    fun release() {
        interstitialAds.clear()
        rewardedAds.clear()
        (bannerAds.values.toList()).forEach { (it as? AdView)?.destroy() }
        bannerAds.clear()
        (nativeAds.values.toList()).forEach { (it as? NativeAd)?.destroy() }
        nativeAds.clear()
        adxBannerAds.clear()
        adxLoadingViews.clear()
        loadStates.clear()
    }

    /**
     * Loads a native ad for a banner view and holds it under its unit id; the handler hears of it. A unit
     * already loading is not asked again; one already held is answered at once.
     */
    fun loadAdNativeAd(context: Context, adId: String, handler: AdLoadHandler, force: Boolean, stageStep: Int, fromBanner: Boolean) {
        if (!AdConfig.adEnabled) {
            onAdsDisabled()
            handler.fail("Ad Not Enabled")
            return
        }
        if (TextUtils.isEmpty(adId)) {
            handler.fail("AdUnitId is null, adUnitId: $adId")
            return
        }
        val state = synchronized(AdRepository) {
            loadStates[adId].also { if (it == null) loadStates[adId] = LoadState.LOADING }
        }
        if (state == LoadState.LOADED) handler.success(nativeAds[adId])
        if (state != null) return
        com.google.android.gms.ads.AdLoader.Builder(context, adId)
            .forNativeAd { ad ->
                nativeAds.put(adId, ad)?.let { if (it !== ad) (it as? NativeAd)?.destroy() }
                synchronized(AdRepository) { loadStates[adId] = LoadState.LOADED }
                handler.success(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    synchronized(AdRepository) { loadStates.remove(adId) }
                    handler.fail(error.message ?: "")
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun preloadBanner(context: Context, adId: String, force: Boolean) {
        if (!AdConfig.adEnabled || TextUtils.isEmpty(adId) || (!force && bannerAds[adId] != null)) return
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(adId)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                bannerAds.put(adId, adView)?.let { if (it !== adView) (it as? AdView)?.destroy() }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                if (bannerAds[adId] !== adView) adView.destroy()
            }
        })
        adView.loadAd(AdRequest.Builder().build())
    }

    fun preloadNativeAd(context: Context, adId: String, force: Boolean) {
        if (!AdConfig.adEnabled || TextUtils.isEmpty(adId) || (!force && nativeAds[adId] != null)) return
        com.google.android.gms.ads.AdLoader.Builder(context, adId)
            .forNativeAd { ad -> nativeAds.put(adId, ad)?.let { (it as? NativeAd)?.destroy() } }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    DebugLogger.log("native $adId failed: ${error.message}")
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Shows the interstitial held for adId, once; false when none is held. */
    fun showInterstitialAd(activity: Activity, adId: String, callback: TaskBase): Boolean {
        val ad = interstitialAds.remove(adId) as InterstitialAd? ?: return false
        ad.fullScreenContentCallback = ForwardingFullScreenCallback(TaskBaseEvents(callback))
        ad.show(activity)
        return true
    }

    /** What a caller of AdManager hears of an ad; each event defaults to nothing. */
    open class TaskBase {
        open fun onAdLoaded(ad: Any?) {}
        open fun onAdShown() {}
        open fun onAdClicked() {}
        open fun onAdRewarded() {}
        open fun onAdFailed(msg: String) {}
        open fun onAdError(errorCode: Int, errorMsg: String?) {}
        open fun onAdDismissed() {}
        open fun onAdClosed() {}

        /** The work a task does when its caller runs it (SearchActivityTask runs a search). */
        open fun run() {}
    }

    /** The events of an app-open ad (FullScreenAdListener). */
    interface AppOpenAdCallback {
        fun onShown()
        fun onImpression()
        fun onClicked()
        fun onDismissed()
        fun onShowFailed(message: String?)
    }

    object Holder {
        @JvmField
        val repository = AdRepository()

        fun release() = repository.release()
    }

    companion object companion {
        @JvmStatic
        val instance: AdRepository
            get() = Holder.repository
    }
}
