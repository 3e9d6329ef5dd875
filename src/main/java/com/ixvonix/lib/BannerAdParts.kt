package com.ixvonix.lib

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerView

// What the banner view (com.norsalix.art.ad.BannerAdView) uses: its look, its refresh timer, the load
// listeners of its ad networks, and small helpers.

/** How a native banner looks, as the remote mediation config's "effect" object gives it. */
class BannerEffect {
    var version = 1
    var smallSize = false
    var heartbeat = 0
    var flash = false
    var btnColor = "#FF4081"
    var btnShape = "rect"
    var btnRadius = 4
    var bgColor = "#FFFFFF"
    var titleColor = "#000000"
    var descColor = "#666666"
    var borderColor = "#DDDDDD"
}

/** Reloads the banner every intervalSeconds while its runnable is posted (the view posts it on start, removes it on stop). */
class RefreshTimer(val intervalSeconds: Long) {
    interface Listener {
        fun onRefresh()
    }

    var listener: Listener? = null
    val handler = Handler(Looper.getMainLooper())
    val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            listener?.onRefresh()
            handler.postDelayed(this, intervalSeconds * 1000)
        }
    }
}

/** An AdMob banner's load: the view itself is the ad. */
class AdMobBannerListener(private val handler: AdLoadHandler, private val adView: AdView) : AdListener() {
    override fun onAdLoaded() = handler.success(adView)
    override fun onAdFailedToLoad(error: LoadAdError) = handler.fail(error.message ?: "")
}

/** An AdX banner's load: the loaded view is held in the repository under its unit id until shown. */
class AdManagerBannerListener(
    private val repository: AdRepository,
    private val handler: AdLoadHandler,
    private val adId: String,
    private val adView: AdManagerAdView
) : AdListener() {
    override fun onAdLoaded() {
        synchronized(AdRepository) {
            repository.adxLoadingViews.remove(adId)
            repository.adxBannerAds[adId] = adView
            repository.loadStates[adId] = AdRepository.LoadState.LOADED
        }
        handler.success(adView)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        synchronized(AdRepository) {
            repository.adxLoadingViews.remove(adId)
            repository.loadStates.remove(adId)
        }
        handler.fail(error.message ?: "")
    }
}

/** A Smaato banner's load. */
class SmaatoBannerListener(private val handler: AdLoadHandler, private val adId: String) : BannerView.EventListener {
    override fun onAdLoaded(view: BannerView) = handler.success(view)
    override fun onAdFailedToLoad(view: BannerView, message: String) = handler.fail("$adId: $message")
}

/** The Smaato banner views of all banner views, one per unit id, and the size they load. */
object SmaatoBanners {
    val bannerViews = HashMap<String, BannerView?>()

    enum class Size(val smaatoSize: BannerAdSize) {
        XX_LARGE_320x50(BannerAdSize.XX_LARGE_320x50)
    }
}

val debugEnabled: Boolean
    get() = AdConfig.debugEnabled

fun debugLoadLog(message: String) = DebugLogger.log("load $message")

fun debugShowLog(message: String) = DebugLogger.log("show $message")

fun getStringCached(name: String): String = AdManager.getStringCached(name)

fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).toInt()

fun Float.dpToPixels(): Float = DensityUtils.dpToPx(this)

fun reportEvent(name: String) = AnalyticsHolder.logEvent(name)
