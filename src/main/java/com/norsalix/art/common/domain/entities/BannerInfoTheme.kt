package com.norsalix.art.common.domain.entities

/** The theme a theme banner opens. */
class BannerInfoTheme {
    @JvmField var key: String? = null
    @JvmField var name: String? = null
    @JvmField var preview: String? = null
}
