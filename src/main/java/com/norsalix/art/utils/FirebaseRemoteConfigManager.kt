package com.norsalix.art.utils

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
        "non_fatal_report_ratio" to 100L,
        "show_category_double_hints_reward" to false
    )
    val defaults: HashMap<String, Any>
        get() = defaultValues

    fun getString(key: String, defaultValue: String): String = defaultValue

    fun getLong(default: Long, key: String): Long = default

    fun getBoolean(key: String, default: Boolean): Boolean = default

    fun isCategoryJumpEnabled(): Boolean = true

    fun isShopEnabled(): Boolean = false

    fun isBannerClickEnabled(): Boolean = true

    fun getRewardMediationSource(): String = getString("reward_mediation_source", defaultValues["reward_mediation_source"] as String)

    fun getInterstitialMediationSource(): String =
        getString("interstitial_mediation_source", defaultValues["interstitial_mediation_source"] as String)

    fun detailAdType(): String = getString("detail_ad_type", defaultValues["detail_ad_type"] as String)

    fun enterAdType(): String = getString("enter_ad_type", defaultValues["enter_ad_type"] as String)

    fun splashAdType(): String = getString("splash_ad_type", defaultValues["splash_ad_type"] as String)

    fun isRewardAdFallbackEnabled(): Boolean = defaultValues["reward_ad_fallback"] as Boolean

    companion object {
        private val manager = FirebaseRemoteConfigManager()

        @JvmField
        val defaultManager = manager

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager = manager

        @JvmStatic
        fun getInstance(context: android.content.Context): FirebaseRemoteConfigManager = manager
    }
}
