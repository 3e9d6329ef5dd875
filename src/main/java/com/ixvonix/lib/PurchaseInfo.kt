package com.ixvonix.lib

/** A product to buy: its id and its billing type. */
data class PurchaseInfo(val productId: String?, val productType: String?)

/** The product ids and billing types the reward dialog offers. */
object SKU {
    const val TYPE_IAP = "inapp"
    const val IAP_REMOVE_AD_HIGH = "6.99_remove_ads"
    const val IAP_UNLOCK_ALL = "1.99_unlock_all_pics"
}
