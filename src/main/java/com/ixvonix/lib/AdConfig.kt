package com.ixvonix.lib

/** An ad unit of an ad location (see getAdConfigsForLocation); the companion holds the app-wide ad flags. */
class AdConfig(adId: String, type: AdType) : ProductItem(adId, type) {
    companion object {
        /** Whether ads are shown at all; AdEnabledNotifier sets it. */
        @JvmField
        var adEnabled = true

        /** Logs each ad load through DebugLogger. */
        @JvmField
        var debugEnabled = false

        /** Ads before a picture opens follow the app-wide switch. */
        @JvmStatic
        val isShowPaintingAd: Boolean
            get() = adEnabled
    }
}
