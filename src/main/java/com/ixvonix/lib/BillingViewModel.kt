package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norsalix.billing.BillingService

/**
 * The screens' view of billing: the products with their prices, what the user owns (VIP
 * subscription, unlimited hints, remove ads) and the purchase flow. Ownership is read from the
 * billing service at each check.
 */
class BillingViewModel : ViewModel() {

    /** Whether billing can take a payment. */
    val billingState = MutableLiveData<Boolean>(true)

    /** The answer of the last purchase flow. */
    val purchaseResult = MutableLiveData<BillingService.PurchaseResult>()
    val billingStatus get() = purchaseResult

    val subscriptionState = MutableLiveData<Boolean>()
    val removeAdState = MutableLiveData<Boolean>()

    /** The products by id, each with its price. */
    val priceMap = MutableLiveData<Map<String, BillingService.Product>>(BillingService.products)
    val skuDetails get() = priceMap

    init {
        refreshOwned()
    }

    fun isVip(): Boolean = ownsSubscription()

    fun isSubscribed(): Boolean = isVip()

    fun hasUnlimitedHints(): Boolean = owns { it.contains("unlimitedhint") }

    fun hasUnlimited(): Boolean = hasUnlimitedHints()

    /** The Halloween pack unlocks the Halloween pictures along with unlimited hints. */
    fun hasHalloweenPack(): Boolean = owns { it == HALLOWEEN_PACK }

    fun launchBillingFlow(activity: Activity, productId: String?, type: String) {
        purchaseResult.value = BillingService.purchase(productId, type)
        refreshOwned()
    }

    fun launchPurchase(activity: Activity, productId: String, type: String) = launchBillingFlow(activity, productId, type)

    /** A purchase from a deep-link offer; its type follows the product. */
    fun purchase(activity: Activity, productId: String, code: String) =
        launchBillingFlow(activity, productId, BillingService.products[productId]?.type ?: BillingService.TYPE_INAPP)

    private fun refreshOwned() {
        subscriptionState.value = isVip()
        removeAdState.value = owns { it.contains("remove") }
        if (removeAdState.value == true) AdEnabledNotifier.instance.setEnabled(false)
    }

    companion object {
        const val HALLOWEEN_PACK = "29.99usd_unlimitedhints"

        @JvmStatic
        fun isPremium(context: Context): Boolean = ownsSubscription()

        private fun ownsSubscription() = owns { BillingService.products[it]?.type == BillingService.TYPE_SUBS }

        private fun owns(predicate: (String) -> Boolean) = BillingService.ownedProducts().any(predicate)

        @JvmStatic
        fun startPurchase(viewModel: BillingViewModel, activity: Activity, productId: String, type: String) =
            viewModel.launchBillingFlow(activity, productId, type)
    }
}
