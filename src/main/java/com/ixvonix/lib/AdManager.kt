/*
 * Decides, for each named ad place such as "hint" or "continue", whether ads come from the MAX
 * source through AdSourceRouter or from AdMob through lists of ProductItem wrappers, and then
 * checks readiness, preloads or shows ads on that path. isMaxSource makes that choice from
 * Firebase Remote Config, and canShowAd, loadAdPlace and showAd each branch on it first. On the
 * AdMob path, readiness is read from AdRepository, the application's AppOpenManager and
 * AdConfig.adEnabled. preloadAds hands the wrappers to an AdLoader whose callback starts one load
 * per wrapper kind. The show methods try wrappers in list order and stop at the first one that
 * shows, and analytics events are named from the suffix returned by getAdPlaceSuffix.
 */
package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.norsalix.art.PaintingApplication
import com.norsalix.art.ad.AppOpenManager
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import java.util.HashMap
import java.util.Objects

object AdManager {

    const val MARKER = 0

    @JvmField
    val AD_ID_KEYS = listOf(
        "admob_reward_ad_get_hint",
        "admob_reward_ad_enter_detail_1",
        "admob_reward_ad_enter_detail_2",
        "admob_reward_ad_enter_detail_3",
        "admob_reward_ad_achievement",
        "admob_reward_ad_remove_watermark",
        "admob_coin_bonus_ad",
        "admob_native_ad_enter_detail_sepcial",
        "admob_ad_id_enter_detail_new_1",
        "admob_ad_id_enter_detail_new_2",
        "admob_ad_id_enter_detail_new_3",
        "admob_ad_id_enter_detail_new_1_ins",
        "admob_ad_id_enter_detail_new_2_ins",
        "admob_ad_id_enter_detail_new_3_ins",
        "admob_ad_id_exit_detail_1",
        "admob_ad_id_exit_detail_2",
        "admob_ad_id_exit_detail_3",
        "admob_ad_id_exit_detail_1_ins",
        "admob_ad_id_exit_detail_2_ins",
        "admob_ad_id_exit_detail_3_ins",
        "admob_ad_id_finish_detail_1",
        "admob_ad_id_finish_detail_2",
        "admob_ad_id_finish_detail_3",
        "admob_ad_id_finish_detail_1_ins",
        "admob_ad_id_finish_detail_2_ins",
        "admob_ad_id_finish_detail_3_ins",
        "admob_native_ad_detail_banner_1",
        "admob_native_ad_detail_banner_2",
        "admob_native_ad_detail_banner_3",
        "admob_banner_ad_detail_banner_1",
        "admob_banner_ad_detail_banner_2",
        "admob_banner_ad_detail_banner_3",
        "admob_ad_id_continue_1",
        "admob_ad_id_continue_2",
        "admob_ad_id_continue_3",
        "admob_ad_id_continue_1_ins",
        "admob_ad_id_continue_2_ins",
        "admob_ad_id_continue_3_ins",
        "admob_ad_id_my_work_continue_1_ins",
        "admob_ad_id_my_work_continue_2_ins",
        "admob_ad_id_my_work_continue_3_ins",
        "admob_ad_id_preview_1_ins",
        "admob_ad_id_preview_2_ins",
        "admob_ad_id_preview_3_ins",
        "admob_native_ad_splash_1",
        "admob_native_ad_splash_2",
        "admob_native_ad_splash_3",
        "admob_ad_id_enter_daily_1",
        "admob_ad_id_enter_daily_2",
        "admob_ad_id_enter_daily_3",
        "admob_ad_id_enter_daily_1_ins",
        "admob_ad_id_enter_daily_2_ins",
        "admob_ad_id_enter_daily_3_ins",
        "admob_ad_id_enter_list_activity_1",
        "admob_ad_id_enter_list_activity_2",
        "admob_ad_id_enter_list_activity_3",
        "admob_app_open_ad_1",
        "admob_app_open_ad_2",
        "admob_app_open_ad_3",
        "admob_ad_id_half_progress_1_ins",
        "admob_ad_id_half_progress_2_ins",
        "admob_ad_id_half_progress_3_ins",
        "admob_ad_id_finish_section_1_ins",
        "admob_ad_id_finish_section_2_ins",
        "admob_ad_id_finish_section_3_ins",
        "admob_native_ad_id_unlock_dialog_1",
        "admob_native_ad_id_unlock_dialog_2",
        "admob_native_ad_id_unlock_dialog_3",
        "admob_ad_id_unlock_dialog_1",
        "admob_reward_ad_playing_time",
        "admob_app_open_ad_test",
        "admob_native_ad_save_finish",
        "max_ad_id_reward_video",
        "max_ad_id_interstitial",
        "max_ad_id_banner"
    )
    /**
     * Cache filled by getStringCached. Its values are never null, and keys may be null because the
     * key parameter is nullable. Writes happen inside synchronized(config).
     */
    @JvmField
    val config: HashMap<String?, String> = HashMap<String?, String>()

    @JvmStatic
    fun getStringCached(key: String?): String {
        // Takes the first non-null context from AppContextProvider.contextRef, then
        // AppContextHolder, then PaintingApplication.registeredContext; the !! throws a
        // NullPointerException when all three are null, even on a cache hit.
        val regContext: Context = AppContextProvider.contextRef?.get() as Context?
            ?: AppContextHolder.getContext()
            ?: PaintingApplication.registeredContext!!
        // A cached value is returned without a lookup. For example, if the lookup for a key yields
        // "abc", the first call stores and returns "abc", and later calls read it from the map.
        var ret = config.get(key)
        if (ret == null) {
            val str = ContextUtils.getStringByKey(regContext, key)
            if (str != null) {
                synchronized(config) { config.put(key, str) }
                ret = str
            } else {
                // A null lookup returns "" but is not stored, so every later call for that key
                // repeats the lookup.
                ret = ""
            }
        }
        return ret
    }

    /**
     * 把 AdPlace 转为事件 suffix
     */
    @JvmStatic
    fun getAdPlaceSuffix(adPlace: String): String? {
        // An unknown place returns null, and every caller in this object then skips its analytics
        // event. For example, "unlock" gives "_SpecialCard", while "daily_quest" gives null and so
        // logs nothing.
        when (adPlace) {
            "achievement" -> return "_Achievement"
            "hint" -> return "_Hint"
            "back" -> return "_Back"
            "continue" -> return "_Continue"
            "my_work_continue" -> return "_MyWork_Continue"
            "unlock" -> return "_SpecialCard"
            "unlock_new" -> return "_NewCard"
            "finish" -> return "_Finish"
            "splash" -> return "_OpenScreen"
            "coin_bonus" -> return "_Coin_Bonus"
            else -> return null
        }
    }

    /**
     * On the MAX path only AdSourceRouter.isAdReady(adPlace) is asked, and activity and wrappers
     * are ignored; otherwise the answer is whether any wrapper is ready.
     */
    @JvmStatic
    fun canShowAd(
        activity: Activity,
        adPlace: String,
        wrappers: List<ProductItem>
    ): Boolean {
        return if (isMaxSource(adPlace)) AdSourceRouter.isAdReady(adPlace) else hasReadyAd(activity, wrappers)
    }

    @JvmStatic
    fun hasReadyAd(activity: Activity, adWrappers: List<ProductItem>): Boolean {
        // Returns true at the first ready wrapper in list order; an empty list or one with no
        // ready wrapper returns false. Banner and native wrappers also need AdConfig.adEnabled,
        // while interstitial and rewarded checks here do not read it.
        for (adWrapper: ProductItem in adWrappers) {
            when (adWrapper.kind) {
                ProductItem.Kind.OPEN_AD -> {
                    // If the application is not a PaintingApplication or has no appOpenManager,
                    // this wrapper counts as not ready and the loop moves on.
                    val application = activity.application as? PaintingApplication
                    var isOpenAdReady = false
                    if (application != null) {
                        val appOpenManager: AppOpenManager? = application.appOpenManager
                        isOpenAdReady = appOpenManager?.isAdAvailable(adWrapper.adId) ?: false
                    }
                    if (isOpenAdReady) return true
                }

                ProductItem.Kind.BANNER_AD -> {
                    val adRepo = AdRepository.instance
                    if (AdConfig.adEnabled && adRepo.bannerAds[adWrapper.adId] != null) return true
                }

                // Interstitial readiness is left to AdRepository.isReady instead of a map lookup.
                ProductItem.Kind.INTERSTITIAL_AD -> if (AdRepository.instance.isReady(adWrapper.adId)) return true

                ProductItem.Kind.REWARDED_VIDEO -> {
                    val adRepo = AdRepository.instance
                    // A rewarded ad counts as ready as soon as an entry for its id exists in
                    // rewardedAds.
                    if (adRepo.rewardedAds[adWrapper.adId] != null) return true
                }

                ProductItem.Kind.NATIVE_AD -> {
                    val adRepo = AdRepository.instance
                    if (AdConfig.adEnabled && adRepo.nativeAds[adWrapper.adId] != null) return true
                }

                else -> {}
            }
        }
        return false
    }

    @JvmStatic
    fun isFirstAdReady(activity: Activity, adWrappers: List<ProductItem>): Boolean {
        // Only the first wrapper is checked. For example, [interstitial not ready, rewarded ready]
        // gives false here but true from hasReadyAd.
        if (adWrappers.isEmpty()) {
            return false
        }
        val adWrapper = adWrappers.first()
        when (adWrapper.kind) {
            ProductItem.Kind.OPEN_AD -> {
                val application = activity.application as? PaintingApplication
                var isOpenAdReady = false
                if (application != null) {
                    val appOpenManager: AppOpenManager? = application.appOpenManager
                    isOpenAdReady = appOpenManager?.isAdAvailable(adWrapper.adId) ?: false
                }
                if (isOpenAdReady) return true
            }

            ProductItem.Kind.INTERSTITIAL_AD -> if (AdRepository.instance.isReady(adWrapper.adId)) return true

            ProductItem.Kind.BANNER_AD -> {
                val adRepo = AdRepository.instance
                if (AdConfig.adEnabled && adRepo.bannerAds[adWrapper.adId] != null) return true
            }

            ProductItem.Kind.NATIVE_AD -> {
                val adRepo = AdRepository.instance
                if (AdConfig.adEnabled && adRepo.nativeAds[adWrapper.adId] != null) return true
            }

            ProductItem.Kind.REWARDED_VIDEO -> {
                val adRepo = AdRepository.instance
                if (adRepo.rewardedAds[adWrapper.adId] != null) return true
            }

            else -> {}
        }
        return false
    }

    /**
     * The MAX path passes true together with isTip to the router; the AdMob path preloads the
     * given wrappers.
     */
    @JvmStatic
    fun loadAdPlace(activity: Activity, adPlace: String, wrappers: List<ProductItem>, isTip: Boolean) {
        if (isMaxSource(adPlace)) {
            AdSourceRouter.instance.loadAd(activity, adPlace, true, isTip)
        } else {
            preloadAds(activity, adPlace, wrappers, isTip)
        }
    }

    /**
     * 统一的弹窗逻辑
     * 已有广告 -> showHintReward
     * 没广告 -> 直接倒计时 + loadAdPlace
     */
    @JvmStatic
    fun showHintDialog(activity: Activity, fragment: Fragment?, callback: AdRepository.TaskBase?): CountDownHandle? {
        // If an ad is ready it is shown and null is returned with no countdown. Otherwise a load
        // starts, a CountDownHandle is started, and the handle is returned so the caller holds the
        // running countdown.
        val adList = getAdConfigsForLocation("ad_location_hint")

        // 已有广告，直接显示
        if (canShowAd(activity, "hint", adList)) {
            showHintReward(activity, callback)
            return null
        }

        // 没广告，预加载然后直接倒计时
        loadAdPlace(activity, "hint", adList, true)
        // Only the MAX path registers the callback with the router here; on the AdMob path the
        // callback goes only to the CountDownHandle.
        if (isMaxSource("hint")) {
            AdSourceRouter.registerCallback(callback, "hint")
        }
        val countDown = CountDownHandle(activity, fragment, callback)
        countDown.start()

        // The fragment takes precedence over the activity. If neither implements LoadingStateHost,
        // no loading state is shown.
        if (fragment != null && fragment is LoadingStateHost) {
            (fragment as LoadingStateHost).showLoading()
        } else if (activity is LoadingStateHost) {
            (activity as LoadingStateHost).showLoading()
        }
        return countDown
    }

    @JvmStatic
    fun showHintReward(activity: Activity, callback: AdRepository.TaskBase?) {
        // The callback is registered for MAX before showAd so the router can report back. Both
        // tracking calls below run whatever showAd returns.
        if (isMaxSource("hint")) {
            AdSourceRouter.registerCallback(callback, "hint")
        }
        showAd(activity, "hint", getAdConfigsForLocation("ad_location_hint"), callback)
        AdHintHelper.trackAdHint("ad_hint")
        AnalyticsHolder.logger.logEvent("RewardVideo_Hint_show")
    }

    @JvmStatic
    fun preloadAds(
        activity: Activity,
        adPlace: String,
        adWrappers: List<ProductItem>,
        isTips: Boolean = false
    ) {
        // The listener has to be set before start() at the end of this method, so the loader's
        // calls reach it.
        val adLoader: AdLoader = AdLoader(adWrappers)
        adLoader.listener = (object : AdLoader.Callback {
            // Logs a request-success event named by AdLogFormat.format from "Inter", the place
            // suffix and "_Request". The same "Inter" prefix is used whatever the wrapper's kind,
            // and places without a suffix log nothing.
            override fun onLoaded(ad: Any?, adWrapper: ProductItem?) {
                Objects.toString(adWrapper?.kind)
                val suffix = getAdPlaceSuffix(adPlace)
                if (suffix != null) {
                    val event = AdLogFormat.format("Inter", suffix, "_Request")
                    val params = BundleFactory.create("result", "success", "adType", "admob")
                    AnalyticsHolder.logger.logEventWithParams(params, event)
                }
            }

            // Logs the same event name as onLoaded, with result "fail" in place of "success".
            override fun onFailed() {
                val suffix = getAdPlaceSuffix(adPlace)
                if (suffix != null) {
                    val event = AdLogFormat.format("Inter", suffix, "_Request")
                    val params = BundleFactory.create("result", "fail", "adType", "admob")
                    AnalyticsHolder.logger.logEventWithParams(params, event)
                }
            }

            // Starts the load for one wrapper. The interstitial, rewarded and open-ad branches
            // report through callback, directly or through the listener they pass on. The banner
            // and native branches start a preload in AdRepository and do not use callback in this
            // method.
            override fun load(adWrapper: ProductItem?, callback: AdLoader.AdLoadResult) {
                // A null wrapper fails at once, with no load attempted.
                if (adWrapper == null) {
                    callback.fail("No ad wrapper")
                    return
                }
                Objects.toString(adWrapper.kind)
                when (adWrapper.kind) {
                    ProductItem.Kind.INTERSTITIAL_AD -> {
                        Bundle()
                        val request = AdRequest.Builder().build()
                        val adRepo = AdRepository.instance
                        // The same three-step context fallback as in getStringCached; it throws
                        // when every source is null.
                        val regContext: Context = AppContextProvider.contextRef?.get() as Context?
                            ?: AppContextHolder.getContext()
                            ?: PaintingApplication.registeredContext!!
                        val adId = adWrapper.adId
                        // With an empty id this branch logs and fails the load.
                        if (!TextUtils.isEmpty(adId)) {
                            // With ads disabled, the repository is told through onAdsDisabled
                            // before the load fails, so no request is made.
                            if (!AdConfig.adEnabled) {
                                adRepo.onAdsDisabled()
                                callback.fail("Ad Not Enabled")
                            } else if (!TextUtils.isEmpty(adId)) {
                                // An interstitial already held for this id is reported as a
                                // success at once, without a new request.
                                val ad = adRepo.interstitialAds[adId] as InterstitialAd?
                                if (ad != null) {
                                    callback.success(ad)
                                } else {
                                    // The application context is used for the request, and
                                    // InterstitialPreloadListener gets the repository, the
                                    // callback and the id so it can report the outcome.
                                    InterstitialAd.load(
                                        regContext.applicationContext,
                                        adId,
                                        request,
                                        InterstitialPreloadListener(adRepo, callback, adId)
                                    )
                                }
                            } else {
                                callback.fail("context or admob_ad_unit_id is null")
                            }
                        } else {
                            Log.e("MADAdController", "preLoadInterstitialAd: $adId")
                            callback.fail("admob_ad_unit_id is empty")
                        }
                    }

                    ProductItem.Kind.REWARDED_VIDEO -> {
                        Bundle()
                        val request = AdRequest.Builder().build()
                        val adRepo = AdRepository.instance
                        val adId = adWrapper.adId
                        // The load is skipped only when ads are disabled and isTips is false. For
                        // example, with adEnabled false and isTips true the rewarded ad still
                        // loads. No cached entry is checked first, so each call starts a new
                        // request, using the activity as context.
                        if (!AdConfig.adEnabled && !isTips) {
                            callback.fail("No need to load ad $adId")
                        } else {
                            RewardedAd.load(activity, adId, request, RewardedPreloadListener(activity, callback, adRepo, adId))
                            // The debug line is written only when AdConfig.debugEnabled is set.
                            if (AdConfig.debugEnabled) {
                                DebugLogger.log("rv $adId")
                            }
                        }
                    }

                    ProductItem.Kind.OPEN_AD -> {
                        // If the application is not a PaintingApplication, or it has no
                        // appOpenManager, no load is started and the load fails.
                        val application = activity.application as? PaintingApplication
                        val appOpenManager: AppOpenManager? = application?.appOpenManager
                        if (appOpenManager != null) {
                            // The open-ad manager receives the loader's callback and reports the
                            // result of loading this id through it.
                            appOpenManager.loadAd(callback, adWrapper.adId)
                        } else {
                            callback.fail("No app open manager")
                        }
                    }

                    ProductItem.Kind.BANNER_AD -> {
                        val adRepo = AdRepository.instance
                        val regContext: Context = AppContextProvider.contextRef?.get() as Context?
                            ?: AppContextHolder.getContext()
                            ?: PaintingApplication.registeredContext!!
                        // The banner is preloaded under the resolved context, with false passed as
                        // the third argument.
                        adRepo.preloadBanner(regContext, adWrapper.adId, false)
                    }

                    ProductItem.Kind.NATIVE_AD -> {
                        val adRepo = AdRepository.instance
                        val regContext: Context = AppContextProvider.contextRef?.get() as Context?
                            ?: AppContextHolder.getContext()
                            ?: PaintingApplication.registeredContext!!
                        val adId = adWrapper.adId
                        // Holds the repository's monitor while asking for the native preload; an
                        // empty id is skipped without any report.
                        synchronized(adRepo) {
                            if (!TextUtils.isEmpty(adId)) {
                                adRepo.preloadNativeAd(regContext, adId, true)
                            }
                        }
                    }

                    else -> {}
                }
            }
        })
        // Starts the loader once its listener is in place.
        adLoader.start()
    }

    /**
     * Activity 版本的插屏显示，封装实现统一走 AdManager。
     */
    @JvmStatic
    fun showInterstitialAd(
        activity: Activity,
        adPlace: String,
        adWrappers: List<ProductItem>,
        callback: AdRepository.TaskBase?
    ): Boolean {
        // Forwards every event to the caller's callback, which may be null, and also logs a click
        // event for places that have a suffix.
        val wrapperCallback = object : AdRepository.TaskBase() {
            override fun onAdShown() {
                callback?.onAdShown()
            }

            override fun onAdClicked() {
                callback?.onAdClicked()
                val suffix = getAdPlaceSuffix(adPlace)
                if (suffix != null) {
                    val event = AdLogFormat.format("Inter", suffix, "_Click")
                    val params = BundleHelper.create("adType", "admob")
                    AnalyticsHolder.logger.logEventWithParams(params, event)
                }
            }

            override fun onAdFailed(msg: String) {
                callback?.onAdFailed(msg)
            }

            override fun onAdError(errorCode: Int, errorMsg: String?) {
                callback?.onAdError(errorCode, errorMsg)
            }

            override fun onAdClosed() {
                callback?.onAdClosed()
            }

            override fun onAdDismissed() {
                callback?.onAdDismissed()
            }

            override fun onAdLoaded(ad: Any?) {
                callback?.onAdLoaded(ad)
            }

            override fun onAdRewarded() {
                callback?.onAdRewarded()
            }
        }

        // 按 adWrappers 顺序展示第一个可用的广告
        adWrappers.forEach { adWrapper ->
            when (adWrapper.kind) {
                // The return inside forEach is a non-local return, because forEach is inline: it
                // ends showInterstitialAd with true at the first wrapper that shows. The remaining
                // wrappers are then not tried.
                ProductItem.Kind.OPEN_AD -> {
                    val app = activity.application as? PaintingApplication
                    // A false result from showAppOpenAdIfAvailable, or an application that is not
                    // a PaintingApplication, moves on to the next wrapper.
                    if (app != null && app.showAppOpenAdIfAvailable(wrapperCallback, adWrapper.adId)) {
                        return true
                    }
                }

                ProductItem.Kind.INTERSTITIAL_AD -> {
                    // The "_Show" event is logged only after AdRepository reports that the
                    // interstitial was shown.
                    if (AdRepository.instance.showInterstitialAd(activity, adWrapper.adId, wrapperCallback)) {
                        getAdPlaceSuffix(adPlace)?.let { suffix ->
                            val event = AdLogFormat.format("Inter", suffix, "_Show")
                            val params = BundleHelper.create("adType", "admob")
                            AnalyticsHolder.logger.logEventWithParams(params, event)
                        }
                        if ("".isNotEmpty()) {
                            FileUtils.logMessage("")
                        }
                        if ("".isNotEmpty()) {
                            FileUtils.logMessage("")
                        }
                        return true
                    }
                }

                ProductItem.Kind.REWARDED_VIDEO -> {
                    val adRepo = AdRepository.instance
                    // Only runs when rewardedAds already holds an entry for this id. It then
                    // starts a fresh RewardedAd.load with RewardedShowLoadListener and the
                    // caller's callback rather than wrapperCallback, and returns true before that
                    // load completes.
                    if (adRepo.rewardedAds[adWrapper.adId] != null) {
                        Bundle()
                        val adRequest = AdRequest.Builder().build()
                        val adId = adWrapper.adId
                        RewardedAd.load(
                            activity,
                            adId,
                            adRequest,
                            RewardedShowLoadListener(activity, callback, adRepo, adId)
                        )
                        if ("".isNotEmpty()) {
                            FileUtils.logMessage("")
                        }
                        if ("".isNotEmpty()) {
                            FileUtils.logMessage("")
                        }
                        return true
                    }
                }

                else -> { /* no-op */
                }
            }
        }
        // Reached only when no wrapper showed, including for an empty list.
        return false
    }

    /**
     * Fragment 版本的插屏显示，封装实现统一走 AdManager。
     */
    @JvmStatic
    fun showFragmentInterstitial(
        fragment: Fragment,
        adPlace: String,
        adWrappers: List<ProductItem>,
        callback: AdRepository.TaskBase?
    ): Boolean {
        // A fragment with no activity returns false at once, without trying any wrapper.
        val activity: Activity = fragment.activity ?: return false

        // Matches the activity version's wrapper except that onAdError is not overridden, so
        // errors are not forwarded to the caller's callback here.
        val wrapperCallback = object : AdRepository.TaskBase() {
            override fun onAdShown() {
                callback?.onAdShown()
            }

            override fun onAdClicked() {
                callback?.onAdClicked()
                val suffix = getAdPlaceSuffix(adPlace)
                if (suffix != null) {
                    val event = AdLogFormat.format("Inter", suffix, "_Click")
                    val params = BundleHelper.create("adType", "admob")
                    AnalyticsHolder.logger.logEventWithParams(params, event)
                }
            }

            override fun onAdFailed(msg: String) {
                callback?.onAdFailed(msg)
            }

            override fun onAdClosed() {
                callback?.onAdClosed()
            }

            override fun onAdDismissed() {
                callback?.onAdDismissed()
            }

            override fun onAdLoaded(ad: Any?) {
                callback?.onAdLoaded(ad)
            }

            override fun onAdRewarded() {
                callback?.onAdRewarded()
            }
        }

        // Only open-ad and interstitial wrappers can show here; rewarded and any other kinds are
        // skipped. The return is again a non-local return out of this method.
        adWrappers.forEach { adWrapper ->
            when (adWrapper.kind) {
                ProductItem.Kind.OPEN_AD -> {
                    val app = activity.application as? PaintingApplication
                    if (app != null && app.showAppOpenAdIfAvailable(wrapperCallback, adWrapper.adId)) {
                        return true
                    }
                }

                ProductItem.Kind.INTERSTITIAL_AD -> {
                    if (AdRepository.instance.showInterstitialAd(activity, adWrapper.adId, wrapperCallback)) {
                        getAdPlaceSuffix(adPlace)?.let { suffix ->
                            val event = AdLogFormat.format("Inter", suffix, "_Show")
                            val params = BundleHelper.create("adType", "admob")
                            AnalyticsHolder.logger.logEventWithParams(params, event)
                        }
                        if ("".isNotEmpty()) {
                            FileUtils.logMessage("")
                        }
                        if ("".isNotEmpty()) {
                            FileUtils.logMessage("")
                        }
                        return true
                    }
                }

                else -> { /* no-op */
                }
            }
        }

        return false
    }

    /**
     * max 来源时交给 max 展示并返回 true，
     * 否则按 adWrappers 顺序展示 admob 广告，没有可播的广告时返回 false
     */
    @JvmStatic
    fun showAd(
        activity: Activity,
        adPlace: String,
        wrappers: List<ProductItem>,
        callback: AdRepository.TaskBase?
    ): Boolean {
        // On the MAX path, true is returned whatever the router does. On the AdMob path, the
        // result comes from trying the wrappers in order.
        if (isMaxSource(adPlace)) {
            AdSourceRouter.instance.showAd(callback, adPlace, true)
        } else {
            return showInterstitialAd(activity, adPlace, wrappers, callback)
        }
        return true
    }

    /**
     * Max 还是 admob
     * @return true 如果是 max 优先展示max广告
     */
    @JvmStatic
    fun isMaxSource(pos: String): Boolean {
        // When PaintingApplication.maxDisabled is set, the answer is always false and Remote
        // Config is not read.
        var isMaxSource = false
        if (!PaintingApplication.maxDisabled) {
            val manager = FirebaseRemoteConfigManager.getInstance()
            val source: String
            // For "banner", a place with no registered default for "mediation_source_banner" falls
            // back to "ads", which is not "max".
            if (pos == "banner") {
                if (!manager.defaultValues.containsKey("mediation_source_banner")) {
                    source = "ads"
                } else {
                    val defaultValue = manager.defaultValues.get("mediation_source_banner")
                    // The registered default must be a String, or this cast throws
                    // ClassCastException.
                    source = manager.getString("mediation_source_banner", defaultValue as String)
                }
            } else {
                // The rewarded places listed read the reward mediation source; every other place
                // reads the interstitial one.
                source = when (pos) {
                    "coin_bonus",
                    "unlock",
                    "playing_time",
                    "hint",
                    "daily_quest",
                    "remove_watermark",
                    "achievement" -> manager.getRewardMediationSource()

                    else -> manager.getInterstitialMediationSource()
                }
            }
            // Only the exact, case-sensitive value "max" selects MAX. For example, "hint" with a
            // reward source of "max" gives true, and "continue" with an interstitial source of
            // "admob" gives false.
            isMaxSource = "max" == source
        }
        return isMaxSource
    }

    /* The forms in which the painting screen calls the methods above. */
    @JvmStatic
    fun isAdLoaded(activity: Activity, adPlace: String, wrappers: List<ProductItem>): Boolean = canShowAd(activity, adPlace, wrappers)

    /**
     * Same as hasReadyAd: true when any wrapper is ready, on the AdMob checks only, even when the
     * place would use MAX.
     */
    @JvmStatic
    fun isAnyAdLoaded(activity: Activity, wrappers: List<ProductItem>): Boolean = hasReadyAd(activity, wrappers)

    /**
     * Same result as showAd, so true on the MAX path even when nothing shows.
     */
    @JvmStatic
    fun showAdIfLoaded(activity: Activity, adPlace: String, wrappers: List<ProductItem>, callback: AdRepository.TaskBase?): Boolean =
        showAd(activity, adPlace, wrappers, callback)

    /**
     * Both this method and requestAd forward to loadAdPlace without change.
     */
    @JvmStatic
    fun loadAd(activity: Activity, adPlace: String, wrappers: List<ProductItem>, isTip: Boolean) = loadAdPlace(activity, adPlace, wrappers, isTip)

    @JvmStatic
    fun requestAd(activity: Activity, adPlace: String, wrappers: List<ProductItem>, isTip: Boolean) = loadAdPlace(activity, adPlace, wrappers, isTip)

    /**
     * True exactly when isMaxSource is true for the place.
     */
    @JvmStatic
    fun useAdRouter(adPlace: String): Boolean = isMaxSource(adPlace)

    /* ViewClickDispatcher's forms: mediation is the MAX source; rewarded ads go through the places above. */
    @JvmStatic
    fun isMediationEnabled(adPlace: String): Boolean = isMaxSource(adPlace)

    /**
     * Checks every wrapper kind, not just rewarded ones, because it forwards to hasReadyAd.
     */
    @JvmStatic
    fun isRewardedReady(activity: Activity, wrappers: List<ProductItem>): Boolean = hasReadyAd(activity, wrappers)

    /**
     * Shows through showAd, so on the AdMob path it tries the wrappers through showInterstitialAd.
     */
    @JvmStatic
    fun showRewarded(activity: Activity, adPlace: String, wrappers: List<ProductItem>, callback: AdRepository.TaskBase?): Boolean =
        showAd(activity, adPlace, wrappers, callback)

    /**
     * Forwards isTip unchanged, so on the AdMob path a true value lets rewarded loads run even
     * with ads disabled.
     */
    @JvmStatic
    fun loadRewarded(activity: Activity, adPlace: String, wrappers: List<ProductItem>, isTip: Boolean) =
        loadAdPlace(activity, adPlace, wrappers, isTip)

    /**
     * Returns null when a hint ad was shown at once and no countdown was started.
     */
    @JvmStatic
    fun createAdTimer(activity: Activity, fragment: Fragment?, callback: AdRepository.TaskBase?): CountDownHandle? =
        showHintDialog(activity, fragment, callback)
}
