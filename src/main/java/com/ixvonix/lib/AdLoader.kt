package com.ixvonix.lib

/**
 * Loads the first ad it can from a priority-ordered list of ad units: each unit is handed to the
 * listener's load in turn until one succeeds; the listener hears of the loaded ad, or of the failure of all.
 */
class AdLoader(private val items: List<ProductItem>) {
    @JvmField
    var listener: Callback? = null

    fun start() = load(null)

    fun load(loadListener: AdLoadListener?) = loadFrom(0, loadListener)

    private fun loadFrom(index: Int, loadListener: AdLoadListener?) {
        val callback = listener ?: return
        if (index >= items.size) {
            callback.onFailed()
            return
        }
        val item = items[index]
        var done = false
        callback.load(item, object : AdLoadResult {
            override fun success(ad: Any?) {
                if (done) return
                done = true
                callback.onLoaded(ad, item)
                loadListener?.onAdLoaded()
            }

            override fun fail(msg: String) {
                if (done) return
                done = true
                DebugLogger.log("load ${item.adId} failed: $msg")
                loadFrom(index + 1, loadListener)
            }
        })
    }

    interface Callback {
        fun onLoaded(ad: Any?, adWrapper: ProductItem?)
        fun onFailed()
        fun load(adWrapper: ProductItem?, callback: AdLoadResult)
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
