package com.ixvonix.lib

/** One ad unit of a placement's list (lists are in priority order): its unit id and type. */
open class ProductItem(@JvmField val adId: String, @JvmField val type: AdType) {

    val kind: Kind?
        get() = type.kind

    enum class Kind { OPEN_AD, BANNER_AD, INTERSTITIAL_AD, REWARDED_VIDEO, NATIVE_AD }
}
