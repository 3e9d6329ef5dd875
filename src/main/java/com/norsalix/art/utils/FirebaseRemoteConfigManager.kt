package com.norsalix.art.utils

import android.content.Context
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.PrefsStore
import com.norsalix.art.PaintingApplication

/**
 * The remote-config manager. No remote backend is reached: each value is its in-app default, unless
 * the developer screen forced one on this device (as a string under prefFirebaseForceValue_<key> in
 * the app's preferences; ForceValueResetListener clears it).
 */
class FirebaseRemoteConfigManager private constructor() {
    val defaultValues: HashMap<String, Any> = hashMapOf(
        "non_fatal_report_ratio" to 100L,
        // The developer screen opens for builds whose version code reaches this value.
        "admin_version_code" to Long.MAX_VALUE,
        "banner_ad_refresh_interval_sec" to 30L,
        "mediation_banner_order_and_type" to "",
        "paintingtask_collapsible_banner_enable" to false,
        "reward_mediation_source" to "admob",
        "interstitial_mediation_source" to "admob",
        "detail_ad_type" to "admob_ins_ad",
        "enter_ad_type" to "admob_ins_ad",
        "splash_ad_type" to "admob_app_open_ad",
        "reward_ad_fallback" to true,
        "show_finish_detail_ad" to "on",
        "show_exit_detail_ad" to "on",
        "show_unlockimage_dialog" to "on",
        "unlock_additional_admob_reward_video" to "off",
        "show_openapp_subscription_page" to "off",
        "show_category_double_hints_reward" to true,
        "gift_fb_group_link" to "https://www.facebook.com/groups/",
        "auto_save" to true,
        "non_fatal_report_ratio" to 0L,
        "enable_rate_us_dialog" to true,
        "card_award_enable" to true,
        "double_hints_progress" to 60L,
        "card_award_progress" to 50L,
        "iab_enable" to true,
        "remove_ads_enable" to true,
        "continue_ad_enable" to true,
        "continue_ad_preload_enable" to true,
        "interstitial_unlock_enable" to false,
        "unlock_ad_enable" to true,
        "max_reward_unlock_enable" to true,
        "enter_ad_record_enable" to false,
        "banner_click_enable" to true,
        "category_jump_enable" to true,
        "shop_enable" to true,
        "event_guide_enable" to true,
        "event_guide_config" to "{\"show_daily_first_enter\": true, \"show_number_limit\": 5, \"show_event_duration\": 30}",
        "new_user" to false,
        "widget_reward_hints" to 2L,
        "widget_reward_ad" to 3L
    )
    val defaults: HashMap<String, Any>
        get() = defaultValues

    private fun forced(key: String): String? =
        PaintingApplication.appContext?.let { PrefsStore.getPrefs(it).getString(FORCE_VALUE_PREFIX + key, null) }

    fun getString(key: String, defaultValue: String): String = forced(key) ?: defaultValue

    fun getConfigValue(key: String, defaultValue: String): String = getString(key, defaultValue)

    fun getLong(defaultValue: Long, key: String): Long = forced(key)?.toLongOrNull() ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = forced(key)?.toBooleanStrictOrNull() ?: defaultValue

    private fun flag(key: String): Boolean = getBoolean(key, defaultValues[key] as Boolean)

    private fun number(key: String): Long = getLong(defaultValues[key] as Long, key)

    private fun text(key: String): String = getString(key, defaultValues[key] as String)

    fun getRewardMediationSource(): String = text("reward_mediation_source")

    fun getInterstitialMediationSource(): String = text("interstitial_mediation_source")

    fun detailAdType(): String = text("detail_ad_type")

    fun enterAdType(): String = text("enter_ad_type")

    fun splashAdType(): String = text("splash_ad_type")

    fun isRewardAdFallbackEnabled(): Boolean = flag("reward_ad_fallback")

    fun isCardAwardEnabled(): Boolean = flag("card_award_enable")

    /** The painting progress, in percent, at which the double-hints gift is reached. */
    fun getDoubleHintsProgress(): Long = number("double_hints_progress")

    /** The painting progress, in percent, at which the card-event item is awarded. */
    fun getCardAwardProgress(): Long = number("card_award_progress")

    fun isIabEnabled(): Boolean = flag("iab_enable")

    fun isRemoveAdsEnabled(): Boolean = flag("remove_ads_enable")

    fun enableContinueAd(): Boolean = flag("continue_ad_enable")

    fun isContinueAdPreloadEnabled(): Boolean = flag("continue_ad_preload_enable")

    fun useInterstitialUnlock(): Boolean = flag("interstitial_unlock_enable")

    fun isUnlockAdEnabled(): Boolean = flag("unlock_ad_enable")

    /** Unlocking through a MAX rewarded ad. */
    val isEnabled: Boolean
        get() = flag("max_reward_unlock_enable")

    fun isEnterAdRecordEnabled(): Boolean = flag("enter_ad_record_enable")

    fun isBannerClickEnabled(): Boolean = flag("banner_click_enable")

    fun isCategoryJumpEnabled(): Boolean = flag("category_jump_enable")

    fun isShopEnabled(): Boolean = flag("shop_enable")

    /** The event guide. */
    val isFeatureEnabled: Boolean
        get() = flag("event_guide_enable")

    val isNewUser: Boolean
        get() = flag("new_user")

    /** The add-widget rewards: hints for the hint option, then the ad option's amount. */
    fun getWidgetRewardConfig(): Pair<Int, Int> =
        Pair(number("widget_reward_hints").toInt(), number("widget_reward_ad").toInt())

    /** The picture the user last opened, as the analytics events name it. */
    fun getCardName(): String = AnalyticsHolder.cardName ?: ""

    companion object {
        const val FORCE_VALUE_PREFIX = "prefFirebaseForceValue_"

        /** The banner mediation config used when the remote one can't be parsed: no effect. */
        const val DEFAULT_MEDIATION_CONFIG = "{}"

        @JvmField
        val instance = FirebaseRemoteConfigManager()

        @JvmField
        val defaultManager = instance

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager = instance

        @JvmStatic
        fun getInstance(context: Context?): FirebaseRemoteConfigManager = instance

        @JvmStatic
        fun from(context: Context?): FirebaseRemoteConfigManager = instance

        @JvmStatic
        fun fromContext(context: Context?): FirebaseRemoteConfigManager = instance

        @JvmStatic
        fun current(): FirebaseRemoteConfigManager = instance
    }
}
