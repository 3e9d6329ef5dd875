// Stand-in for the app store's billing service, which is not rebuilt here. It lists the app's
// products with their prices and answers every purchase unpaid; only a test's own call to setOwned
// marks a product as bought, and a purchase of a product so marked answers with its purchase.
package com.norsalix.billing

object BillingService {

    const val TYPE_INAPP = "inapp"
    const val TYPE_SUBS = "subs"

    class Product(val productId: String, val type: String, private val price: String) {
        fun price(): String = price
    }

    class Purchase(val productId: String, val isCanceled: Boolean)

    /** What a purchase flow answers: the purchases it made, none when unpaid. */
    class PurchaseResult(val productId: String, val purchases: List<Purchase>)

    private val subscriptions = listOf(
        "4.99usd_week", "4.99usd_week_discount", "1.99usd_week_discount", "12.99usd_month",
        "9.99usd_month_discount", "5.99usd_month_discount", "89.99usd_year", "59.99usd_year_discount",
        "39.99usd_year", "39.99usd_year_xmas", "9.99usd_year_discount"
    )
    private val inApp = listOf(
        "1.99usd_12hints", "5.99usd_50hints", "9.99usd_unlimitedhints", "29.99usd_unlimitedhints",
        "4.99usd_unlimitedhint", "3.99usd_unlimitedhints", "6.99usd_unlimitedhints_xmas", "6.99_remove_ads",
        "5.99usd_removeads", "3.99usd_800diamonds", "1.99_unlock_event_pics", "1.99_unlock_card_event_pics"
    )

    /** Each product id starts with its price in US dollars, such as 4.99usd_week. */
    val products: Map<String, Product> =
        (subscriptions.map { it to TYPE_SUBS } + inApp.map { it to TYPE_INAPP }).associate { (id, type) ->
            id to Product(id, type, "$" + id.substringBefore('_').removeSuffix("usd"))
        }

    private val owned = LinkedHashSet<String>()

    fun ownedProducts(): Set<String> = synchronized(owned) { owned.toSet() }

    /** A purchase makes nothing owned: the answer holds the product's purchase only when it is owned already. */
    fun purchase(productId: String?, type: String): PurchaseResult =
        PurchaseResult(productId.orEmpty(), listOfNotNull(productId?.takeIf { it in ownedProducts() }?.let { Purchase(it, false) }))

    /** For tests only: marks a product bought or not. */
    fun setOwned(productId: String, bought: Boolean) {
        synchronized(owned) { if (bought) owned.add(productId) else owned.remove(productId) }
    }
}
