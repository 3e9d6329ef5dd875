package com.ixvonix.lib

/** One ad unit of a placement's list (lists are in priority order): its unit id and type. */
open class ProductItem @JvmOverloads constructor(
    @JvmField val adId: String,
    @JvmField val type: AdType = AdType.AD_TYPE_ADMOB_NATIVE_AD,
    @JvmField val finish: String? = null
) {

    /** How a native banner looks (remote mediation config); null for the plain look. */
    @JvmField
    var effect: BannerEffect? = null

    val typeName: String
        get() = type.typeName

    val kind: Kind?
        get() = type.kind

    enum class Kind { OPEN_AD, BANNER_AD, INTERSTITIAL_AD, REWARDED_VIDEO, NATIVE_AD }
}
