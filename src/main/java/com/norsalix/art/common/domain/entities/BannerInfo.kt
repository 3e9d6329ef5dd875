package com.norsalix.art.common.domain.entities

/**
 * A banner of the library's carousel, as the content server sends it. type picks the banner kind
 * (0 category, 1 purchase, 2 gif, 3 video, 4 promotion, 5 link, 10 task, 11 app, 13/14 theme,
 * 15 collection, 16 event, -1 shown once).
 */
class BannerInfo {
    @JvmField var type: Int = 0
    @JvmField var key: String? = null
    @JvmField var imgUrl: String? = null
    @JvmField var gifUrl: String? = null
    @JvmField var categoryKey: String? = null
    @JvmField var url: String? = null
    @JvmField var sku: String? = null
    @JvmField var moduleKey: String? = null
    @JvmField var theme: BannerInfoTheme? = null
    @JvmField var app: App? = null

    /** The app a transfer banner promotes. */
    class App {
        @JvmField var name: String? = null
        @JvmField var gpUrl: String? = null
        @JvmField var promoteImage: String? = null
        @JvmField var brief: String? = null
        @JvmField var description: String? = null
    }
}
