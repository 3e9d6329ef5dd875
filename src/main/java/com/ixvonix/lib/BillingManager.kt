package com.ixvonix.lib

import com.norsalix.art.activity.BaseHintStoreActivity

/**
 * A store page's link to billing while its loading shows: connect, then query hands the billing
 * service's prices to the page; release lets the page go.
 */
class BillingManager {
    private var activity: BaseHintStoreActivity? = null

    fun connect(activity: BaseHintStoreActivity) {
        this.activity = activity
    }

    fun query(activity: BaseHintStoreActivity) {
        if (this.activity === activity) activity.deliverPrices()
    }

    fun release() {
        activity = null
    }

    fun attach(activity: BaseHintStoreActivity) = connect(activity)

    fun start(activity: BaseHintStoreActivity) = query(activity)

    fun stop() = release()

    /** Buys the plan's subscription. */
    fun launchBillingFlowForPlan(activity: BaseHintStoreActivity, plan: PromotionPeriod) = activity.purchase(plan.productId)
}

/** The Christmas store's name for the billing link. */
typealias PurchaseHelper = BillingManager
