package com.ixvonix.lib

import com.norsalix.art.activity.Merchandise

/** What each store product gives; the watch-an-ad row gives the hint reward. */
object MerchandiseStore {
    /** Hints of the watch-an-ad row. */
    const val AD_HINTS = 2

    private val hints = mapOf(
        "1.99usd_12hints" to 12,
        "5.99usd_50hints" to 50,
        "9.99usd_unlimitedhints" to Merchandise.UNLIMITED,
        "29.99usd_unlimitedhints" to Merchandise.UNLIMITED,
        "4.99usd_unlimitedhint" to Merchandise.UNLIMITED,
        "3.99usd_unlimitedhints" to Merchandise.UNLIMITED,
        "6.99usd_unlimitedhints_xmas" to Merchandise.UNLIMITED
    )

    /** The merchandise of a product the billing service sells, null for an unknown id; a null id is the ad row. */
    @JvmStatic
    fun find(productId: String?): Merchandise? = when {
        productId == null -> Merchandise(null, AD_HINTS)
        com.norsalix.billing.BillingService.products.containsKey(productId) -> Merchandise(productId, hints[productId] ?: 0)
        else -> null
    }
}

/** The library banners' name for [MerchandiseStore.find]. */
fun findMerchandise(productId: String?): Merchandise? = MerchandiseStore.find(productId)
