package com.ixvonix.lib

/**
 * Loads the first ad it can from a priority-ordered list of ad units: each unit is handed to the
 * listener's load in turn until one succeeds; the listener hears of the loaded ad, or of the failure of all.
 */
class AdLoader(private val items: List<ProductItem>) {
    @JvmField
    var listener: Callback? = null

    fun start() = load(null)

    fun load() = start()

    fun load(loadListener: AdLoadListener?) = loadFrom(0, loadListener)

    /** Drops the listener: a load still running reports to no one. */
    fun release() {
        listener = null
    }

    private fun loadFrom(index: Int, loadListener: AdLoadListener?) {
        val callback = listener ?: return
        if (index == 0) callback.onLoadStart()
        if (index >= items.size) {
            callback.onFailed()
            return
        }
        val item = items[index]
        var done = false
        callback.load(item, object : AdLoadResult {
            override fun success(ad: Any?) {
                if (done || listener == null) return
                done = true
                callback.onLoaded(ad, item)
                loadListener?.onAdLoaded()
            }

            override fun fail(msg: String) {
                if (done || listener == null) return
                done = true
                DebugLogger.log("load ${item.adId} failed: $msg")
                loadFrom(index + 1, loadListener)
            }
        })
    }

    interface Callback {
        fun onLoadStart() {}
        fun onLoaded(ad: Any?, adWrapper: ProductItem?)
        fun onFailed()
        fun load(adWrapper: ProductItem?, callback: AdLoadResult)
    }

    /** The banner view's form of Callback: each unit is loaded in onLoadAd and the loaded one shown in onAdReady. */
    interface Listener : Callback {
        fun onLoadAd(item: ProductItem?, handler: AdLoadHandler)
        fun onAdReady(ad: Any?, item: ProductItem?)
        override fun load(adWrapper: ProductItem?, callback: AdLoadResult) = onLoadAd(adWrapper, callback)
        override fun onLoaded(ad: Any?, adWrapper: ProductItem?) = onAdReady(ad, adWrapper)
        override fun onFailed() {}
    }

    /** Each load reports once: success with the ad, or fail with why. */
    interface AdLoadResult {
        fun success(ad: Any?)
        fun fail(msg: String)
    }

    /* The finished-picture screen's interstitial forms: MAX-routed places ("mediation") or the place's ad list. */
    companion object {
        @JvmStatic
        fun useMediation(place: String): Boolean = AdManager.isMaxSource(place)

        @JvmStatic
        fun hasLoadedAd(activity: android.app.Activity, locations: List<ProductItem>): Boolean = AdManager.hasReadyAd(activity, locations)

        @JvmStatic
        fun showAd(activity: android.app.Activity, place: String, locations: List<ProductItem>, callback: InterstitialAdManager.Callback): Boolean =
            AdManager.showInterstitialAd(activity, place, locations, callback.toTask())

        @JvmStatic
        fun loadAd(activity: android.app.Activity, place: String, locations: List<ProductItem>, isTip: Boolean) =
            AdManager.loadAd(activity, place, locations, isTip)
    }
}

typealias AdLoadHandler = AdLoader.AdLoadResult
