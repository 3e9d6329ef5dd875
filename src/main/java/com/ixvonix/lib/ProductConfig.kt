package com.ixvonix.lib

import com.norsalix.billing.BillingService

/** The store's product ids that are no literal in the pages. */
object ProductConfig {
    @JvmStatic
    fun getRemoveAdProductId(): String = "6.99_remove_ads"

    /** The subscriptions billing sells. */
    @JvmStatic
    fun getSubscriptionIds(): List<String> =
        BillingService.products.values.filter { it.type == BillingService.TYPE_SUBS }.map { it.productId }

    @JvmStatic
    fun isUnlimitedHintProduct(productId: String): Boolean = productId.contains("unlimitedhint")
}
