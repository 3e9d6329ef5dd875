package com.norsalix.art.model

/** The designer of a module's pictures. */
class Designer {
    var avatar: String? = null
    var name: String? = null
}

/** One of the previews a module banner shows. */
class ModuleBannerPreview {
    var previewClean: String? = null
}

/** The diamond price of one colour of a picture. */
class ColorPrice {
    var id: String? = null
    var diamondPrice: Int = 0
}
