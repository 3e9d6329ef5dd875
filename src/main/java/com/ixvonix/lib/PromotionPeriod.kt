package com.ixvonix.lib

/**
 * The subscription plans the promotion pages and stores sell. The declaration order is kept:
 * screens and analytics group the plans by ordinal (0, 4, 5, 7, 8, 9, 11 yearly; 1, 6, 10, 12
 * monthly; 2, 3 weekly). productId is the store's product id, productName the product type it is
 * sold under.
 */
enum class PromotionPeriod(val productId: String, val productName: String = "subs") {
    YEARLY("89.99usd_year"),
    MONTHLY("12.99usd_month"),
    WEEKLY("4.99usd_week"),
    WEEKLY_DISCOUNT("4.99usd_week_discount"),
    YEARLY_DISCOUNT("59.99usd_year_discount"),
    YEARLY_WITHOUT_TRIAL("89.99usd_year"),
    MONTHLY_DISCOUNT("9.99usd_month_discount"),
    YEARLY_DISCOUNT_3999("39.99usd_year"),
    YEARLY_XMAS_DISCOUNT("9.99usd_year_discount"),
    YEARLY_XMAS_DISCOUNT_3999("39.99usd_year_xmas"),
    MONTHLY_XMAS_DISCOUNT("5.99usd_month_discount"),
    YEARLY_DISCOUNT_TEST("59.99usd_year_discount"),
    MONTHLY_DISCOUNT_TEST("9.99usd_month_discount")
}

/** The Halloween store's name for the plans. */
typealias HalloweenPlan = PromotionPeriod
