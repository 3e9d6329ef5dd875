package com.norsalix.art.utils

import android.content.Context

/**
 * The remote-config manager, as far as the ad code reads it: the local defaults stand, as no remote
 * value is fetched here. (The smallest form the ad code needs; the foundation2 branch owns this class.)
 */
class FirebaseRemoteConfigManager private constructor() {
    val defaultValues: HashMap<String, Any> = hashMapOf(
        "reward_mediation_source" to "admob",
        "interstitial_mediation_source" to "admob",
        "detail_ad_type" to "admob_ins_ad",
        "enter_ad_type" to "admob_ins_ad",
        "splash_ad_type" to "admob_app_open_ad",
        "reward_ad_fallback" to true,
        "show_finish_detail_ad" to "on",
        "show_exit_detail_ad" to "on",
        "auto_save" to true,
        "non_fatal_report_ratio" to 0L,
        "double_hints_progress" to 60L,
        "card_award_progress" to 80L,
        "card_award_enabled" to false,
        "iab_enabled" to true
    )
    val defaults: HashMap<String, Any>
        get() = defaultValues

    fun getString(key: String, defaultValue: String): String = defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = defaultValue

    fun getLong(defaultValue: Long, key: String): Long = defaultValue

    fun getRewardMediationSource(): String = getString("reward_mediation_source", defaultValues["reward_mediation_source"] as String)

    fun getInterstitialMediationSource(): String =
        getString("interstitial_mediation_source", defaultValues["interstitial_mediation_source"] as String)

    fun detailAdType(): String = getString("detail_ad_type", defaultValues["detail_ad_type"] as String)

    fun enterAdType(): String = getString("enter_ad_type", defaultValues["enter_ad_type"] as String)

    fun splashAdType(): String = getString("splash_ad_type", defaultValues["splash_ad_type"] as String)

    fun isRewardAdFallbackEnabled(): Boolean = defaultValues["reward_ad_fallback"] as Boolean

    /** The add-widget rewards: hints for the hint option, then the ad option's amount. */
    fun getWidgetRewardConfig(): Pair<Int, Int> = Pair(2, 3)

    /** Painting progress (percent) at which the double-hints gift opens. */
    fun getDoubleHintsProgress(): Long = getLong(defaultValues["double_hints_progress"] as Long, "double_hints_progress")

    /** Painting progress (percent) at which the card-event award opens. */
    fun getCardAwardProgress(): Long = getLong(defaultValues["card_award_progress"] as Long, "card_award_progress")

    fun isCardAwardEnabled(): Boolean = getBoolean("card_award_enabled", defaultValues["card_award_enabled"] as Boolean)

    fun isIabEnabled(): Boolean = getBoolean("iab_enabled", defaultValues["iab_enabled"] as Boolean)

    companion object {
        private val manager = FirebaseRemoteConfigManager()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager = manager

        @JvmStatic
        fun getInstance(context: Context): FirebaseRemoteConfigManager = manager
    }
}
