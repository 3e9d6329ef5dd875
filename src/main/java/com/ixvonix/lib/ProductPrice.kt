package com.ixvonix.lib

import com.norsalix.billing.BillingService

/** A product's price as the billing service lists it, such as "$4.99" in USD. */
class ProductPrice(product: BillingService.Product) {
    val productId: String = product.productId
    val formatPrice: String = product.price()
    val formattedPrice: String get() = formatPrice
    val priceCurrencyCode: String = "USD"

    /** The price in millionths of the currency unit, or null when the price can't be read. */
    val priceAmountMicros: Long? =
        formatPrice.filter { it.isDigit() || it == '.' }.toBigDecimalOrNull()?.movePointRight(6)?.toLong()

    fun localizedPrice(): String = formatPrice

    fun formattedPrice(): String = formatPrice

    fun priceCurrencyCode(): String = priceCurrencyCode

    fun priceAmountMicros(): Long? = priceAmountMicros

    /** The price in currency units, 0 when it can't be read. */
    fun priceAmount(): Float = (priceAmountMicros ?: 0L) / 1_000_000f
}

/** The promotion page's name for a product price. */
typealias PriceInfo = ProductPrice

/** The Christmas store's name for a product price. */
typealias ProductPriceInfo = ProductPrice
