/*
 * Shows one banner slot that walks a ranked list of ad units across several ad networks and places
 * the winning ad view into a placeholder container. Construction inflates the layout and, when ads
 * are enabled, may create a refresh timer and starts loading through loadAd. loadAd builds a
 * single AdLoader whose listener callbacks start the request for each network type, decide whether
 * a result may replace what is shown, and hand ready views to showAdView and displayAd. displayAd
 * tears down the previous view, inserts the new one and adjusts its size or rotation for
 * orientation and ad type. Lifecycle events from an owner this view observes pause and resume the
 * refresh timer and release everything on destroy, and the companion parses JSON effect settings
 * into a BannerEffect.
 */
package com.norsalix.art.ad

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.inmobi.ads.InMobiBanner
import com.ixvonix.lib.AdConfig
import com.ixvonix.lib.AdEnabledNotifier
import com.ixvonix.lib.AdLoadHandler
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.AdManagerBannerListener
import com.ixvonix.lib.AdMobBannerListener
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.AdType
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.BannerEffect
import com.ixvonix.lib.DelegatingRunnable
import com.ixvonix.lib.ProductItem
import com.ixvonix.lib.RefreshTimer
import com.ixvonix.lib.SmaatoBannerListener
import com.ixvonix.lib.SmaatoBanners
import com.ixvonix.lib.debugEnabled
import com.ixvonix.lib.debugLoadLog
import com.ixvonix.lib.debugShowLog
import com.ixvonix.lib.dpToPixels
import com.ixvonix.lib.dpToPx
import com.ixvonix.lib.getAdConfigsForLocation
import com.ixvonix.lib.getStringCached
import com.ixvonix.lib.reportEvent
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.smaato.sdk.banner.widget.BannerView

import im.amomo.loading.LoadingIndicatorView

import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

open class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), LifecycleObserver {

    fun getOnVisibilityChangeListener(): OnVisibilityChangeListener? {
        return null
    }

    fun setOnVisibilityChangeListener(l: OnVisibilityChangeListener?) {}

    /**
     * Holds the NativeAd object from the most recent native result (set in onAdReady), including
     * one whose empty headline kept it from being displayed.
     */
    var loadedAd: Any? = null

    /**
     * The list item whose result was last accepted in onAdReady. onLoadAd compares list positions
     * against it to skip lower-ranked units, and onLoadStart uses it to show the spinner only
     * before the first ad. Reset to null in onDestroy.
     */
    private var currentAd: ProductItem? = null
    /**
     * Created once by the first loadAd call and reused by every refresh; released and cleared in
     * onDestroy, so a later loadAd builds a fresh one.
     */
    private var adLoader: AdLoader? = null
    /**
     * typeName of the first list entry, captured when the loader is built; displayAd sends it with
     * the first NativeAd_show event and then clears it, so each loader logs it at most once.
     */
    private var adTypeName = ""

    /**
     * Order is the ranking: onLoadAd treats a lower index as preferred. Entries given only an id
     * rely on ProductItem's default type. Subclasses can override the list, and loadAd reads it
     * once when it builds the loader.
     */
    open val adList: List<ProductItem> = listOf(
        ProductItem(getStringCached("admob_native_ad_detail_banner_1")),
        ProductItem(getStringCached("admob_banner_ad_detail_banner_1"), AdType.AD_TYPE_ADMOB_BANNER_AD),
        ProductItem(getStringCached("admob_native_ad_detail_banner_2")),
        ProductItem(getStringCached("admob_native_ad_detail_banner_3"))
    )
    private val nativeAdList: List<ProductItem> = listOf(
        ProductItem(getStringCached("admob_native_ad_detail_banner_1")),
        ProductItem(getStringCached("admob_native_ad_detail_banner_2")),
        ProductItem(getStringCached("admob_native_ad_detail_banner_3"))
    )
    private val bannerAdList: List<ProductItem> = listOf(
        ProductItem(getStringCached("admob_banner_ad_detail_banner_1"), AdType.AD_TYPE_ADMOB_BANNER_AD),
        ProductItem(getStringCached("admob_banner_ad_detail_banner_2"), AdType.AD_TYPE_ADMOB_BANNER_AD),
        ProductItem(getStringCached("admob_banner_ad_detail_banner_3"), AdType.AD_TYPE_ADMOB_BANNER_AD)
    )
    private val finishAdList: List<ProductItem> = getAdConfigsForLocation("ad_location_save_finish")
    /**
     * Placeholder from the inflated layout. displayAd keeps the current ad view at child index 0,
     * and destroyAdView relies on that position.
     */
    private var adContainer: FrameLayout? = null
    private var loadingView: LoadingIndicatorView? = null
    /**
     * Stays null when ads are disabled or refreshEnable is false, so the lifecycle handlers and
     * onDestroy skip it.
     */
    private var refreshTimer: RefreshTimer? = null

    interface OnVisibilityChangeListener {
        fun onVisibilityChanged()
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so adList is already
     * built when refreshEnable reads it here. Inflation must come before the findViewById calls.
     */
    init {
        inflate(context, R.layout.detail_banner_ad, this)
        adContainer = findViewById(R.id.ad_placeholder)
        loadingView = findViewById(R.id.ad_loading)
        // With ads disabled, the view is hidden and neither a timer nor a first load is created.
        if (!AdEnabledNotifier.isEnabled()) {
            visibility = GONE
        } else {
            if (refreshEnable) {
                // The timer's callback goes back through loadAd, which reuses the existing
                // AdLoader and just calls load() again.
                refreshTimer = RefreshTimer(refreshInterval).apply {
                    listener = object : RefreshTimer.Listener {
                        override fun onRefresh() {
                            loadAd(context)
                        }
                    }
                }
            }
            loadAd(context)
        }
        // Applied whether or not ads are enabled; the MAX branch also sets a software layer on its
        // own view.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Width is fixed at 320dp in both orientations, so the landscape branch assigns the same
     * value. The pixel width is divided by the display density to get the dp width that AdMob's
     * anchored adaptive size expects. If dpToPixels scales by that density, 320dp at density 3.0
     * gives 960px, and 960 / 3.0 gives back 320.
     */
    private val bannerAdSize: AdSize
        get() {
            val metrics = resources.displayMetrics
            var adWidthPixels = 320.toFloat().dpToPixels()
            val configuration = resources.configuration
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adWidthPixels = 320.toFloat().dpToPixels()
            }
            val density = metrics.density
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        }

    // MAX banners refresh on their own, so the timer is only needed when other ad types are in the list
    private val refreshEnable: Boolean
        get() {
            // Example: a list of only MAX entries returns false and gets no timer; a single AdMob
            // native entry anywhere returns true. An empty list returns false.
            for (item in adList) {
                if (item.type != AdType.AD_TYPE_MAX_BANNER_AD) {
                    return true
                }
            }
            return false
        }

    /**
     * Reads the remote value for this key, using the manager's default map entry as fallback. The
     * cast throws if that default is missing or is not a Long. onAny treats the value as seconds.
     */
    private val refreshInterval: Long
        get() {
            val manager = FirebaseRemoteConfigManager.getInstance()
            return manager.getLong(
                manager.defaults["banner_ad_refresh_interval_sec"] as Long,
                "banner_ad_refresh_interval_sec"
            )
        }

    /**
     * Looks only at child 0, the slot displayAd fills. An empty container yields null, which
     * matches no branch, and any other view type is left for removeAllViews in displayAd to
     * detach.
     */
    fun destroyAdView() {
        val view = adContainer?.getChildAt(0)
        when (view) {
            is NativeAdView -> {
                view.destroy()
            }
            is MaxAdView -> {
                view.destroy()
            }
            is AdView -> {
                view.destroy()
            }
            is InMobiBanner -> {
                view.destroy()
            }
            is POBBannerView -> {
                view.destroy()
            }
            is BannerView -> {
                view.destroy()
            }
            is AdManagerAdView -> {
                view.destroy()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    /**
     * ON_ANY delivers every lifecycle event here, but only START and STOP act. START schedules the
     * next refresh one interval out. STOP removes the pending runnable, so a backgrounded screen
     * triggers no loads and a START after a STOP does not queue a second runnable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> refreshTimer?.let {
                it.handler.postDelayed(it.refreshRunnable, TimeUnit.SECONDS.toMillis(it.intervalSeconds))
            }
            Lifecycle.Event.ON_STOP -> refreshTimer?.let {
                it.handler.removeCallbacks(it.refreshRunnable)
            }
            else -> {}
        }
    }

    /**
     * The first call wires the loader and its listener. Each later call, from the timer or a
     * caller, only reaches load() at the end.
     */
    fun loadAd(context: Context) {
        if (adLoader == null) {
            val list = adList
            // first() throws NoSuchElementException if adList is empty.
            adTypeName = list.first().typeName
            adLoader = AdLoader(list).apply {
                listener = object : AdLoader.Listener {
                    // Once an ad is on screen, refreshes load silently behind it instead of
                    // covering it with the spinner.
                    override fun onLoadStart() {
                        if (currentAd == null) {
                            loadingView?.visibility = VISIBLE
                        }
                    }

                    override fun onFailed() {
                        loadingView?.visibility = GONE
                    }

                    // Each branch starts a request for one network type. Results reach the handler
                    // either directly, as in the ADX path, or through the listener object that is
                    // given the handler.
                    override fun onLoadAd(item: ProductItem?, handler: AdLoadHandler) {
                        if (item == null) {
                            handler.fail("No ad wrapper")
                            return
                        }
                        // Ranking guard, for example with four entries: if the shown ad came from
                        // index 1, a request for index 2 fails here, while indices 0 and 1
                        // proceed. An item missing from the list gets indexOf -1 and is never
                        // skipped. If current is missing from the list, every listed item is
                        // skipped.
                        currentAd?.let { current ->
                            val index = list.indexOf(item)
                            if (index > list.indexOf(current)) {
                                handler.fail("Skip load ad due to higher price ad had been loaded.")
                                return
                            }
                        }
                        val adId = item.adId
                        val type = item.type
                        // stageStep is 3 for effect versions 2 and 3, 1 for version 4, and 0 when
                        // there is no effect or any other version. The native request itself is
                        // delegated to AdRepository.
                        if (type == AdType.AD_TYPE_ADMOB_NATIVE_AD) {
                            val effect = item.effect
                            var stageStep = 0
                            if (effect != null && (effect.version == 2 || effect.version == 3)) stageStep =
                                3 else if (effect != null && effect.version == 4) stageStep = 1
                            AdRepository.instance.loadAdNativeAd(context, adId, handler, false, stageStep, true)
                        } else if (type == AdType.AD_TYPE_ADX) {
                            val repository = AdRepository.instance
                            val sizes = arrayOf(AdSize.SMART_BANNER)
                            if (!AdEnabledNotifier.isEnabled()) {
                                repository.onAdsDisabled()
                                handler.fail("Ad Not Enabled")
                            } else if (TextUtils.isEmpty(adId)) {
                                handler.fail("AdUnitId is null, adUnitId: $adId")
                            } else {
                                // Check-then-mark under one lock, so only the first caller for an
                                // ad unit starts a request and marks it LOADING. Concurrent
                                // callers see the existing state instead. onAdReady removes the
                                // state under the same lock so the next refresh can load again.
                                val state = synchronized(AdRepository) {
                                    val current = repository.loadStates[adId]
                                    if (current == null) {
                                        repository.loadStates[adId] = AdRepository.LoadState.LOADING
                                    }
                                    current
                                }
                                if (state != null) {
                                    // an ad for this unit is already available
                                    if (state.ordinal == 1) {
                                        handler.success(repository.adxBannerAds[adId])
                                    }
                                } else {
                                    // Built on the application context and kept in adxLoadingViews
                                    // under its unit id while it loads; the ready view is later
                                    // read from adxBannerAds in onAdReady.
                                    val adManagerAdView = AdManagerAdView(context.applicationContext)
                                    repository.adxLoadingViews[adId] = adManagerAdView
                                    adManagerAdView.setAdSizes(*sizes)
                                    adManagerAdView.setAdUnitId(adId)
                                    adManagerAdView.setAdListener(
                                        AdManagerBannerListener(repository, handler, adId, adManagerAdView)
                                    )
                                    adManagerAdView.loadAd(AdManagerAdRequest.Builder().build())
                                    adManagerAdView.setOnPaidEventListener(AdEnabledNotifier.paidEventListener)
                                }
                            }
                        } else if (type == AdType.AD_TYPE_ADMOB_BANNER_AD) {
                            // When the remote flag is on, the request asks for a bottom-anchored
                            // collapsible banner. Each request gets a new random id.
                            val extras = Bundle()
                            val remoteConfig = FirebaseRemoteConfigManager.getInstance(context)
                            if (remoteConfig.getBoolean(
                                    "paintingtask_collapsible_banner_enable",
                                    remoteConfig.defaults["paintingtask_collapsible_banner_enable"] as Boolean
                                )
                            ) {
                                extras.putString("collapsible", "bottom")
                                extras.putString("collapsible_request_id", UUID.randomUUID().toString())
                            }
                            val request = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                            val repository = AdRepository.instance
                            // The adaptive size is computed before the enabled and empty-id
                            // checks, and it is computed on every request.
                            val adSize = bannerAdSize
                            if (!AdEnabledNotifier.isEnabled()) {
                                repository.onAdsDisabled()
                                handler.fail("Ad Not Enabled")
                            } else if (TextUtils.isEmpty(adId)) {
                                handler.fail("AdUnitId is null, adUnitId: $adId")
                            } else {
                                // A new AdView is created for every load, including refreshes; the
                                // previous one is destroyed only when displayAd replaces it.
                                val adView = AdView(context)
                                adView.setAdSize(adSize)
                                adView.setAdUnitId(adId)
                                adView.setAdListener(AdMobBannerListener(handler, adView))
                                adView.loadAd(request)
                                adView.setOnPaidEventListener(AdEnabledNotifier.paidEventListener)
                            }
                            if (debugEnabled) {
                                debugLoadLog("ba $adId")
                            }
                        } else if (type == AdType.AD_TYPE_INMOBI_BANNER_AD) {
                            // Runs only for an Activity context; otherwise no request starts and
                            // the handler is not called here. parseLong throws
                            // NumberFormatException if the unit id is not numeric.
                            if (context is Activity) {
                                val inMobiBanner = InMobiBanner(context, java.lang.Long.parseLong(adId))
                                inMobiBanner.setListener(InMobiBannerListener(handler))
                                val width = dpToPx(320, this@BannerAdView.context)
                                val height = dpToPx(50, this@BannerAdView.context)
                                inMobiBanner.layoutParams = RelativeLayout.LayoutParams(width, height)
                                inMobiBanner.load(context)
                            }
                        } else if (type == AdType.AD_TYPE_SMAATO_BANNER_AD) {
                            val adSize = SmaatoBanners.Size.XX_LARGE_320x50
                            val bannerView = BannerView(context)
                            bannerView.setEventListener(SmaatoBannerListener(handler, adId))
                            val bannerViews = SmaatoBanners.bannerViews
                            // SmaatoBanners.bannerViews is shared and keyed by unit id. The older
                            // view for the same id is destroyed before being replaced, so at most
                            // one view per id is kept.
                            val previousView = bannerViews[adId]
                            previousView?.destroy()
                            bannerViews[adId] = bannerView
                            bannerView.loadAd(adId, adSize.smaatoSize)
                            if (debugEnabled) {
                                debugLoadLog("sm ba $adId")
                            }
                        } else if (type == AdType.AD_TYPE_MAX_BANNER_AD) {
                            // Unlike the InMobi branch, this cast throws ClassCastException when
                            // the context is not an Activity.
                            val ctx = context as Activity
                            val maxAdView = MaxAdView(adId, ctx)
                            maxAdView.setLayerType(LAYER_TYPE_SOFTWARE, null)
                            val height = resources.getDimension(R.dimen.banner_height).toInt()
                            maxAdView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
                            maxAdView.setBackgroundColor(Color.TRANSPARENT)
                            // MAX refreshes itself, which is why refreshEnable ignores MAX
                            // entries.
                            maxAdView.startAutoRefresh()
                            maxAdView.setListener(MaxBannerListener(context, handler, maxAdView))
                            maxAdView.setRevenueListener(AdConfig.getRevenueListener())
                            // MAX loads go through an Amazon bid request whenever this id is
                            // non-empty. The bid size follows the device: the leaderboard format
                            // on tablets, the standard banner format otherwise.
                            if (AMAZON_BANNER_SLOT_ID.isEmpty()) {
                                maxAdView.loadAd()
                            } else {
                                val adUnitSize =
                                    if (AppLovinSdkUtils.isTablet(context)) MaxAdFormat.LEADER else MaxAdFormat.BANNER
                                val actualAdSize = adUnitSize.size
                                val dtbAdSize = DTBAdSize(
                                    actualAdSize.width,
                                    actualAdSize.height, AMAZON_BANNER_SLOT_ID
                                )
                                // This local adLoader is the Amazon request and shadows the
                                // class's adLoader field inside this block.
                                val adLoader = DTBAdRequest()
                                adLoader.setSizes(dtbAdSize)
                                val adListener: DTBAdCallback = DtbBidLoadCallback(maxAdView)
                                adLoader.loadAd(adListener)
                            }
                            if (debugEnabled) {
                                debugLoadLog("max ba $adId")
                            }
                        } else if (type == AdType.AD_TYPE_PUBMATIC_BANNER_AD) {
                            // Uses the publisher id constant, profile id -1 and a fixed 320x50
                            // size, centered across the full width.
                            val bannerView =
                                POBBannerView(context, PUBMATIC_PUBLISHER_ID, -1, adId, POBAdSize.BANNER_SIZE_320x50)
                            val layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                            )
                            layoutParams.gravity = Gravity.CENTER
                            bannerView.setLayoutParams(layoutParams)
                            bannerView.setBackgroundColor(Color.TRANSPARENT)
                            bannerView.setListener(PubmaticBannerListener(handler, adId))
                            bannerView.loadAd()
                            if (debugEnabled) {
                                debugLoadLog("pub ba $adId")
                            }
                        }
                    }

                    // For native and ADX units, the ready object is taken from AdRepository's
                    // shared maps rather than from the ad argument. Removing both the map entry
                    // and the load state frees the unit for the next request. The other types
                    // display the ad argument directly when it is a View.
                    override fun onAdReady(ad: Any?, item: ProductItem?) {
                        if (item == null) {
                            return
                        }
                        val adId = item.adId
                        if (TextUtils.isEmpty(adId)) {
                            return
                        }
                        val type = item.type
                        var oLoadedAd: Any? = null
                        if (type == AdType.AD_TYPE_ADMOB_NATIVE_AD) {
                            val repository = AdRepository.instance
                            if (AdEnabledNotifier.isEnabled() && !TextUtils.isEmpty(adId)) {
                                val nativeAds = repository.nativeAds
                                if (nativeAds != null && nativeAds.containsKey(adId) && nativeAds[adId] != null) {
                                    synchronized(AdRepository) {
                                        repository.loadStates.remove(adId)
                                    }
                                    oLoadedAd = nativeAds.remove(adId)
                                }
                            }
                            if (oLoadedAd is NativeAd) {
                                val nativeAd: NativeAd = oLoadedAd
                                // A native ad with an empty headline only hides the spinner. It is
                                // still stored in loadedAd, and currentAd is still updated below.
                                if (TextUtils.isEmpty(nativeAd.headline)) {
                                    loadingView?.visibility = GONE
                                } else {
                                    val effect = item.effect
                                    val adView = LayoutInflater.from(this@BannerAdView.context.applicationContext)
                                        .inflate(R.layout.detail_ad_admob_unified_native_ad_view, this@BannerAdView, false) as NativeAdView
                                    val adEffectView = adView.findViewById<NativeBannerAdEffectView>(R.id.native_banner_ad_effect)
                                    // Layout by effect version: 1 uses the small or regular v1
                                    // layout depending on smallSize, 2 uses v2, 3 uses the plain
                                    // layout and 4 uses v4. Other versions keep the v1 default, as
                                    // does a missing effect.
                                    var layoutResId: Int = R.layout.detail_ad_view_ad_admob_v1
                                    if (effect != null) {
                                        // Version 3 in portrait pads the ad so its content stays
                                        // 320dp wide and centered. For example, a 1080px screen at
                                        // density 3 has 960px of content and 60px of padding on
                                        // each side, plus 5dp at the bottom. The divider belongs
                                        // to this banner's own layout, not to the inflated ad
                                        // view.
                                        if (effect.version == 3 && resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                            val metrics = resources.displayMetrics
                                            val padding = (metrics.widthPixels - 320.toFloat().dpToPixels()) / 2
                                            adView.setPaddingRelative(padding.toInt(), 0, padding.toInt(), 5.toFloat().dpToPixels().toInt())
                                            val divider = findViewById<View>(R.id.ad_divider)
                                            // parseEffect stores only colors that Color.parseColor
                                            // accepts; any other borderColor value makes this call
                                            // throw.
                                            divider?.setBackgroundColor(Color.parseColor(effect.borderColor))
                                        }
                                        if (adEffectView != null) {
                                            when (effect.version) {
                                                1 -> layoutResId = if (effect.smallSize) R.layout.detail_ad_view_ad_admob_v1_small else R.layout.detail_ad_view_ad_admob_v1
                                                2 -> layoutResId = R.layout.detail_ad_view_ad_admob_v2
                                                3 -> layoutResId = R.layout.detail_ad_view_ad_admob
                                                4 -> layoutResId = R.layout.detail_ad_view_ad_admob_v4
                                            }
                                            View.inflate(adEffectView.context, layoutResId, adEffectView)
                                        }
                                        adEffectView?.setEffect(effect)
                                    } else if (adEffectView != null) {
                                        View.inflate(adEffectView.context, R.layout.detail_ad_view_ad_admob_v1, adEffectView)
                                    }
                                    val title = adView.findViewById<AppCompatTextView>(R.id.ad_title)
                                    val desc = adView.findViewById<AppCompatTextView>(R.id.ad_desc)
                                    val action = adView.findViewById<AppCompatButton>(R.id.ad_button)
                                    val icon = adView.findViewById<AppCompatImageView>(R.id.ad_icon)
                                    val media = adView.findViewById<MediaView>(R.id.ad_media)
                                    if (media != null) {
                                        adView.setMediaView(media)
                                    }
                                    adView.setCallToActionView(action)
                                    adView.setHeadlineView(title)
                                    adView.setBodyView(desc)
                                    adView.setIconView(icon)
                                    val actionIcon = adView.findViewById<AppCompatImageView>(R.id.ad_button_icon)
                                    // With a circle button shape, the icon view replaces the
                                    // button as the registered call-to-action view.
                                    if (effect != null && actionIcon != null && "circle" == effect.btnShape) adView.setCallToActionView(
                                        actionIcon
                                    )
                                    val nativeAdImage = nativeAd.icon
                                    if (nativeAdImage != null && icon != null) {
                                        Glide.with(this@BannerAdView.context).load(nativeAdImage.uri).into(icon)
                                    }
                                    title?.text = nativeAd.headline
                                    action?.text = nativeAd.callToAction
                                    desc?.text = nativeAd.body
                                    adView.setNativeAd(nativeAd)
                                    // Versions 2 and 3 show the ad at a fixed 60dp height. Other
                                    // versions go through showAdView, which passes DEFAULT_INDEX 0
                                    // and so leaves the height unchanged.
                                    if (effect != null && (effect.version == 2 || effect.version == 3)) {
                                        displayAd(adView, adId, type, 60)
                                    } else {
                                        showAdView(this@BannerAdView, adView, adId, type)
                                    }
                                }
                                loadedAd = oLoadedAd
                            }
                        } else if (type == AdType.AD_TYPE_ADX) {
                            val repository = AdRepository.instance
                            var adxView: AdManagerAdView? = null
                            if (AdEnabledNotifier.isEnabled() && !TextUtils.isEmpty(adId)) {
                                val adxBannerAds = repository.adxBannerAds
                                if (adxBannerAds != null && adxBannerAds.containsKey(adId) && adxBannerAds[adId] != null) {
                                    synchronized(AdRepository) {
                                        repository.loadStates.remove(adId)
                                    }
                                    adxView = adxBannerAds.remove(adId) as AdManagerAdView?
                                }
                            }
                            // If the map held no view for this unit, adxView is null and
                            // showAdView leaves the current ad on screen.
                            showAdView(this@BannerAdView, adxView, adId, type)
                        } else if (type == AdType.AD_TYPE_ADMOB_BANNER_AD) {
                            if (ad is View) {
                                showAdView(this@BannerAdView, ad, adId, type)
                            }
                        } else if (type == AdType.AD_TYPE_SMAATO_BANNER_AD) {
                            if (ad is View) {
                                showAdView(this@BannerAdView, ad, adId, type)
                            }
                        } else if (type == AdType.AD_TYPE_MAX_BANNER_AD) {
                            if (ad is View) {
                                showAdView(this@BannerAdView, ad, adId, type)
                            }
                        } else if (type == AdType.AD_TYPE_INMOBI_BANNER_AD) {
                            if (ad is View) {
                                showAdView(this@BannerAdView, ad, adId, type)
                            }
                        } else if (type == AdType.AD_TYPE_PUBMATIC_BANNER_AD && ad is View) {
                            showAdView(this@BannerAdView, ad, adId, type)
                        }
                        // Runs for every item that gets past the empty-id check, even when nothing
                        // was displayed, so the ranking guard in onLoadAd compares against this
                        // item from then on.
                        currentAd = item
                    }
                }
            }
        }
        adLoader?.load()
    }

    /**
     * Single path by which an ad reaches the screen. It hides the spinner, destroys and removes
     * the old view, then inserts the new one at index 0 (InMobi is wrapped before insertion).
     * imageAdHeight in dp overrides a native ad's height when above 0.
     */
    fun displayAd(ad: View, adId: String, type: AdType?, imageAdHeight: Int) {
        loadingView?.visibility = GONE
        val layoutParams = adContainer?.layoutParams as ViewGroup.LayoutParams
        val container = adContainer ?: return
        destroyAdView()
        container.removeAllViews()
        // InMobi views are not added here; the portrait branch below wraps them in a container
        // first.
        if (type != AdType.AD_TYPE_INMOBI_BANNER_AD) {
            container.addView(ad, 0)
        }
        val divider = findViewById<View>(R.id.ad_divider)
        divider?.visibility = if (type == AdType.AD_TYPE_ADMOB_NATIVE_AD) VISIBLE else GONE
        // Landscape, non-native: the container shrinks to a 50dp-wide column and the ad is laid
        // out as long as the container is tall, then rotated 270 degrees. Rotation pivots on the
        // center, so the translation moves it back into the column. With a 900px container and
        // 50dp = 150px, the ad is 900x150, the margin is 375, and the shift of -375 in x and +375
        // in y puts the rotated ad at x 0 to 150 and y 0 to 900. container.height is 0 before the
        // first layout pass.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val adLayoutParams = ad.layoutParams as ViewGroup.LayoutParams
            if (AdType.AD_TYPE_ADMOB_NATIVE_AD != type) {
                layoutParams.width = dpToPx(50, context)
                adContainer?.layoutParams = layoutParams
                adLayoutParams.height = dpToPx(50, context)
                adLayoutParams.width = container.height
                ad.layoutParams = adLayoutParams
                ad.rotation = 270f
                val margin = ((adLayoutParams.width - adLayoutParams.height) / 2).toFloat()
                ad.translationX = -margin
                ad.translationY = margin
            } else {
                // A native ad in landscape keeps its orientation, is narrowed to 50dp, and has a
                // DelegatingRunnable posted for its text block after layout.
                adLayoutParams.width = dpToPx(50, context)
                ad.layoutParams = adLayoutParams
                ad.requestLayout()
                val text = ad.findViewById<LinearLayout>(R.id.nb_ad_text)
                text.post(
                    DelegatingRunnable(
                        text,
                        24
                    )
                )
            }
        } else if (type == AdType.AD_TYPE_INMOBI_BANNER_AD) {
            // Portrait InMobi banners are placed in a white, 50dp-tall, full-width vertical
            // LinearLayout that centers the banner.
            val linearLayout = LinearLayout(context)
            linearLayout.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dpToPx(50, context)
            )
            linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.gravity = Gravity.CENTER
            linearLayout.addView(ad)
            adContainer?.addView(linearLayout, 0)
        } else if (AdType.AD_TYPE_ADMOB_NATIVE_AD == type) {
            if (imageAdHeight > 0) {
                val layoutParams2 = ad.layoutParams as ViewGroup.LayoutParams
                layoutParams2.height = dpToPx(imageAdHeight, context)
                ad.layoutParams = layoutParams2
            }
        }
        if (debugEnabled) {
            debugShowLog("${type?.label} $adId")
        }
        val eventClick = ""
        if (eventClick.isNotEmpty()) {
            reportEvent(eventClick)
        }
        val eventShow = ""
        if (eventShow.isNotEmpty()) {
            reportEvent(eventShow)
        }
        // The show event with the type name fires only for the first native ad displayed per
        // loader, because adTypeName is cleared right after.
        if (type == AdType.AD_TYPE_ADMOB_NATIVE_AD && adTypeName.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("type", adTypeName)
            AnalyticsHolder.logger.logEvent(bundle, "NativeAd_show")
            adTypeName = ""
        }
    }

    /**
     * Stops the timer first, so no refresh runs against a released loader, then releases the
     * loader and destroys the ad views. Because the Smaato map is shared through SmaatoBanners,
     * this destroys and clears the views for every unit id, not only the ones loaded here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        refreshTimer?.let {
            it.handler.removeCallbacks(it.refreshRunnable)
        }
        refreshTimer = null
        currentAd = null
        adLoader?.release()
        val bannerViews = SmaatoBanners.bannerViews
        if (!bannerViews.isEmpty()) {
            for ((_, adView) in bannerViews) {
                adView?.destroy()
            }
            SmaatoBanners.bannerViews.clear()
        }
        adLoader = null
        destroyAdView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    /**
     * Every touch is passed to SafeDK's touch detection with a fixed tag before normal dispatch,
     * and the result of normal dispatch is returned unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        DetectTouchUtils.viewOnTouch("bolts", this, ev)
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * Passed by showAdView as imageAdHeight; displayAd applies a height only above 0, so this
         * value means no height override.
         */
        const val DEFAULT_INDEX = 0
        private const val AMAZON_BANNER_SLOT_ID = "YOUR_AMAZON_SLOT_ID"
        private const val PUBMATIC_PUBLISHER_ID = "YOUR_PUBMATIC_PUBLISHER_ID"

        @JvmStatic
        fun showAdView(view: BannerAdView, adView: View?, adId: String, adType: AdType?) {
            if (null != adView) {
                view.displayAd(adView, adId, adType, DEFAULT_INDEX)
            }
        }

        @JvmStatic
        fun isValidColor(colorString: String): Boolean {
            return try {
                Color.parseColor(colorString)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseEffect(configString: String): BannerEffect {
            val jsonObject = JSONObject(configString)
            val effect =
                BannerEffect()
            if (!jsonObject.has("effect")) {
                return effect
            }
            val effectObject =
                jsonObject.getJSONObject("effect")
            if (effectObject.has("version")) {
                effect.version = effectObject.getInt("version")
            }
            if (effectObject.has("smallSize")) {
                effect.smallSize = effectObject.getBoolean("smallSize")
            }
            if (effectObject.has("heartbeat")) {
                effect.heartbeat = effectObject.getInt("heartbeat")
            }
            if (effectObject.has("flash")) {
                effect.flash = effectObject.getBoolean("flash")
            }
            if (effectObject.has("btn_color")) {
                val color = effectObject.getString("btn_color")
                if (isValidColor(color)) {
                    effect.btnColor = color
                }
            }
            if (effectObject.has("btn_shape")) {
                val shape = effectObject.getString("btn_shape").lowercase(Locale.getDefault())
                if (shape == "rect" || shape == "circle") {
                    effect.btnShape = shape
                }
            }
            if (effectObject.has("btn_radius")) {
                effect.btnRadius = effectObject.getInt("btn_radius")
            }
            if (effectObject.has("bg_color")) {
                val color = effectObject.getString("bg_color")
                if (isValidColor(color)) {
                    effect.bgColor = color
                }
            }
            if (effectObject.has("title_color")) {
                val color = effectObject.getString("title_color")
                if (isValidColor(color)) {
                    effect.titleColor = color
                }
            }
            if (effectObject.has("desc_color")) {
                val color = effectObject.getString("desc_color")
                if (isValidColor(color)) {
                    effect.descColor = color
                }
            }
            if (effectObject.has("border_color")) {
                val color = effectObject.getString("border_color")
                if (isValidColor(color)) {
                    effect.borderColor = color
                }
            }
            return effect
        }
    }
}
