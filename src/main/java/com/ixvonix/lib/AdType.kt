package com.ixvonix.lib

/** The kinds of ad unit that the ad-location lists name, by their remote-config type names. */
enum class AdType(val typeName: String, val kind: ProductItem.Kind?) {
    AD_TYPE_ADMOB_INS_AD("admob_ins_ad", ProductItem.Kind.INTERSTITIAL_AD),
    AD_TYPE_ADMOB_REWARD_AD("admob_reward_ad", ProductItem.Kind.REWARDED_VIDEO),
    AD_TYPE_ADMOB_NATIVE_AD("admob_native_ad", ProductItem.Kind.NATIVE_AD),
    AD_TYPE_ADMOB_BANNER_AD("admob_banner_ad", ProductItem.Kind.BANNER_AD),
    AD_TYPE_ADMOB_APP_OPEN_AD("admob_app_open_ad", ProductItem.Kind.OPEN_AD),
    AD_TYPE_ADX("adx_banner_ad", ProductItem.Kind.BANNER_AD),
    AD_TYPE_MAX_BANNER_AD("max_banner_ad", ProductItem.Kind.BANNER_AD),
    AD_TYPE_INMOBI_BANNER_AD("inmobi_banner_ad", ProductItem.Kind.BANNER_AD),
    AD_TYPE_SMAATO_BANNER_AD("smaato_banner_ad", ProductItem.Kind.BANNER_AD),
    AD_TYPE_PUBMATIC_BANNER_AD("pubmatic_banner_ad", ProductItem.Kind.BANNER_AD),
    AD_TYPE_INVALID("", null);

    /** The name the debug log shows. */
    val label: String
        get() = typeName

    companion object {
        /** Whether a remote config may name this type. */
        @JvmStatic
        fun isSupported(typeName: String): Boolean = values().any { it.typeName == typeName && it != AD_TYPE_INVALID }

        @JvmStatic
        fun fromTypeName(typeName: String): AdType =
            values().firstOrNull { it.typeName == typeName } ?: throw IllegalArgumentException("Invalid ad type string $typeName")
    }
}
