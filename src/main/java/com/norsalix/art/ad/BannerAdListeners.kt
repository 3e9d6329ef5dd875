package com.norsalix.art.ad

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.ixvonix.lib.AdLoadHandler
import com.ixvonix.lib.BannerEffect
import com.ixvonix.lib.ProductItem
import com.ixvonix.lib.getAdConfigsForLocation
import com.pubmatic.sdk.openwrap.banner.POBBannerView

// The banner view's listeners for the MAX, InMobi and PubMatic banners and the Amazon bid, its native
// ad's effect frame, and the finished screen's banner.

/** A MAX banner's load: the view itself is the ad. */
class MaxBannerListener(private val context: Context, private val handler: AdLoadHandler, private val adView: MaxAdView) :
    MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) = handler.success(adView)
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = handler.fail(error.message)
    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    override fun onAdExpanded(ad: MaxAd) {}
    override fun onAdCollapsed(ad: MaxAd) {}
}

/** The Amazon bid before a MAX banner: the bid, or why none came, goes with the MAX request. */
class DtbBidLoadCallback(private val adView: MaxAdView) : DTBAdCallback {
    override fun onSuccess(response: DTBAdResponse) {
        adView.setLocalExtraParameter("amazon_ad_response", response)
        adView.loadAd()
    }

    override fun onFailure(error: AdError) {
        adView.setLocalExtraParameter("amazon_ad_error", error)
        adView.loadAd()
    }
}

/** An InMobi banner's load. */
class InMobiBannerListener(private val handler: AdLoadHandler) : BannerAdEventListener() {
    override fun onAdLoadSucceeded(banner: InMobiBanner) = handler.success(banner)
    override fun onAdLoadFailed(banner: InMobiBanner, message: String) = handler.fail(message)
}

/** A PubMatic banner's load. */
class PubmaticBannerListener(private val handler: AdLoadHandler, private val adId: String) : POBBannerView.POBBannerViewListener() {
    override fun onAdReceived(view: POBBannerView) = handler.success(view)
    override fun onAdFailed(view: POBBannerView, error: String) = handler.fail("$adId: $error")
}

/** The frame of a native banner's views; it takes the effect's background colour. */
class NativeBannerAdEffectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun setEffect(effect: BannerEffect) {
        setBackgroundColor(Color.parseColor(effect.bgColor))
    }
}

/** The banner of the finished screen's list: the "save finish" location's ads. */
class FinishBannerAdView(context: Context, attrs: AttributeSet?) : BannerAdView(context, attrs) {
    override val adList: List<ProductItem>
        get() = getAdConfigsForLocation("ad_location_save_finish")
}
