package com.norsalix.art.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.ActionClickListener
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.BillingViewModel
import com.ixvonix.lib.BundleFactory
import com.ixvonix.lib.HintRewardViewModel
import com.ixvonix.lib.HintRewardViewModelFactory
import com.ixvonix.lib.MerchandiseStore
import com.ixvonix.lib.ProductItem
import com.ixvonix.lib.ProductPrice
import com.ixvonix.lib.PurchaseOption
import com.ixvonix.lib.RewardLoadingDialog
import com.ixvonix.lib.RewardOption
import com.ixvonix.lib.ToastUtil
import com.ixvonix.lib.getAdConfigsForLocation
import com.norsalix.billing.BillingService
import java.text.NumberFormat
import java.util.Currency

/**
 * The base of the promotion pages and hint stores: it lays out the page (initViews), hands the
 * billing service's prices to the page's price listener, binds the product rows, runs purchases
 * through BillingViewModel and the watch-an-ad row through the rewarded ad. A purchase that the
 * billing service answers without a purchase grants nothing.
 */
abstract class BaseHintStoreActivity : BaseActivity() {

    /** Told the prices of the billing service's products, keyed by product id. */
    interface PriceListener {
        fun onPricesLoaded(map: HashMap<String, ProductPrice>) {}
        fun onPricesUpdated(prices: HashMap<String, ProductPrice>) {}
        fun onProductDetails(map: HashMap<String, ProductPrice>) {}
    }

    /** Continues the watch-an-ad row once the loading dialog has an ad. */
    class RewardDialogListener(val activity: BaseHintStoreActivity, val tag: Any?) : RewardLoadingDialog.RewardDialogListener {
        override fun onWatchAd() {
            (tag as? RewardOption)?.let { if (AdManager.isMaxSource("hint")) activity.showMaxRewardAd(it) else activity.showRewardAd(it) }
        }

        override fun onAdReadyCheck(nearlyDone: Boolean): Boolean = AdManager.canShowAd(activity, "hint", productItems)
        override fun onNearlyReady(ready: Boolean) {}
        override fun canUnlock(): Boolean = false
        override fun onUnlockFinished() {}
        override fun onRewardResult(rewarded: Boolean) {}
        override fun onDialogCancelled() {}
        override fun onRemoveAdPurchased() {}
    }

    @JvmField
    var mBillingViewModel: BillingViewModel? = null

    @JvmField
    var hintRewardViewModel: HintRewardViewModel? = null

    /** While set, the product rows ignore clicks. */
    @JvmField
    var clicksLocked = false

    /** A product to buy once the page is resumed. */
    var toBePurchased: String? = null

    /** True while billing can't take a payment. */
    val isBillingBusy: Boolean
        get() = mBillingViewModel?.billingState?.value == false

    /** True while a purchase flow runs. */
    var isProcessing = false
        private set

    /** The A/B test layout of the Halloween store; this build shows the regular one. */
    open val isTestVersion: Boolean = false

    private var pricesDelivered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val billing = ViewModelProvider(this)[BillingViewModel::class.java]
        mBillingViewModel = billing
        hintRewardViewModel = ViewModelProvider(this, HintRewardViewModelFactory(application, 1))[HintRewardViewModel::class.java]
        initViews()
        billing.purchaseResult.observe(this) { onPurchaseResult(it) }
        showLoading()
        if (!pricesDelivered) deliverPrices()
        hideLoading()
        val bundle = BundleFactory.create("from", getParentScreen())
        AnalyticsHolder.logEvent(bundle, getEventPrefix() + "_onCreate")
    }

    override fun onResume() {
        super.onResume()
        toBePurchased?.let {
            toBePurchased = null
            purchase(it)
        }
    }

    open fun initViews() {}

    open fun getFromSource(): String? = intent?.getStringExtra("from")

    /** The property form OnClickDispatcher reads. */
    @get:JvmName("fromSourceValue")
    val fromSource: String?
        get() = getFromSource()

    open fun getPlacementName(): String? = getFromSource()

    open fun getParentScreen(): String? = getPlacementName()

    open fun getAnalyticsName(): String = "Store"

    open fun getScreenName(): String = getAnalyticsName()

    /** The prefix of this page's analytics events. */
    fun getEventPrefix(): String = getScreenName()

    /** Told 1 when a purchase flow starts and 0 when it ends. */
    open fun onStateChanged(state: Int) {}

    open fun getPriceListener(): PriceListener? = null

    open fun getProductListener(): PriceListener? = null

    open fun getPriceUpdateListener(): PriceListener? = null

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun showHintAnimation(hintCount: Int) {}

    /** Hands every product's price to the page's price listeners. */
    fun deliverPrices() {
        pricesDelivered = true
        val prices = HashMap<String, ProductPrice>()
        (mBillingViewModel?.priceMap?.value ?: BillingService.products).forEach { (id, product) -> prices[id] = ProductPrice(product) }
        listOfNotNull(getPriceListener(), getProductListener(), getPriceUpdateListener()).distinct().forEach {
            it.onPricesLoaded(prices)
            it.onPricesUpdated(prices)
            it.onProductDetails(prices)
        }
    }

    fun isResumedCompat(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /** Buys a product the billing service sells, under the type it is sold as. */
    fun purchase(sku: String) {
        val type = BillingService.products[sku]?.type ?: BillingService.TYPE_INAPP
        purchase(PurchaseOption(sku, type, MerchandiseStore.find(sku)))
    }

    fun purchase(option: PurchaseOption) {
        val billing = mBillingViewModel ?: return
        if (isProcessing) return
        isProcessing = true
        onStateChanged(1)
        showLoading()
        billing.launchBillingFlow(this, option.productId, option.type)
    }

    fun purchaseProduct(request: PurchaseOption) = purchase(request)

    /** A purchase that came back paid grants its hints, or hands them to the caller; an unpaid one grants nothing. */
    private fun onPurchaseResult(result: BillingService.PurchaseResult) {
        if (!isProcessing) return
        isProcessing = false
        hideLoading()
        onStateChanged(0)
        val paid = result.purchases.any { it.productId == result.productId && !it.isCanceled }
        AnalyticsHolder.logEvent(BundleFactory.create("result", if (paid) "success" else "fail"), getEventPrefix() + "_purchase")
        if (!paid) return
        val merchandise = MerchandiseStore.find(result.productId)
        // Opened for a result (the painting screen's store icon), the caller grants the hints.
        if (intent.getBooleanExtra("immediate_result", false)) {
            setResult(Activity.RESULT_OK, Intent().putExtra("merchandise_info", merchandise))
            finish()
        } else if (merchandise != null && merchandise.hintCount > 0) {
            hintRewardViewModel?.addHints(merchandise.hintCount)
            applyReward(merchandise.hintCount)
        }
    }

    /** Shows the hints just granted. */
    fun applyReward(hintCount: Int) = showHintAnimation(hintCount)

    /**
     * Binds a product row: a product id makes it a purchase row, none the watch-an-ad row, whose
     * hint ad starts loading. Its click goes to ActionClickListener's store case.
     */
    fun bindHintPlan(view: View?, productId: String?, type: String?) {
        if (view == null) return
        val merchandise = MerchandiseStore.find(productId) ?: return
        if (productId == null) AdManager.loadAdPlace(this, "hint", productItems, true)
        view.tag = if (productId != null) PurchaseOption(productId, type ?: BillingService.TYPE_INAPP, merchandise) else RewardOption(merchandise)
        view.setOnClickListener(ActionClickListener(this, productId, merchandise, 1))
    }

    fun updateUI(view: View?, productId: String?, type: String?) = bindHintPlan(view, productId, type)

    fun showRewardAd(option: RewardOption) {
        AdManager.showAd(this, "hint", productItems, RewardCallback(this, option))
    }

    fun showMaxRewardAd(option: RewardOption) {
        AdManager.showHintReward(this, RewardCallback(this, option))
    }

    /** Grants the ad row's hints when the rewarded ad pays out. */
    private class RewardCallback(val activity: BaseHintStoreActivity, val option: RewardOption) : AdRepository.TaskBase() {
        override fun onAdRewarded() {
            val hints = option.merchandise.hintCount
            activity.hintRewardViewModel?.addHints(hints)
            activity.applyReward(hints)
        }
    }

    fun launchUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastUtil.makeText(this, R.string.toast_message_no_browser, Toast.LENGTH_SHORT).show()
        }
    }

    fun openTermsOfService() = launchUrl(AppConfig.TERMS_URL)

    fun openPrivacyPolicy() = launchUrl(AppConfig.PRIVACY_URL)

    /** Logs the page's close. */
    fun onStoreClosed() {
        AnalyticsHolder.logEvent(BundleFactory.create("from", getParentScreen()), getEventPrefix() + "_close")
    }

    fun onStoreBackPressed() = onStoreClosed()

    companion object {
        /** The ad units of the hint rewarded ad. */
        @JvmField
        val productItems: List<ProductItem> = getAdConfigsForLocation("ad_location_hint")

        /** When set, the promotion entry opens the Halloween store instead of a promotion page. */
        @JvmStatic
        var useHalloweenStore = false

        /** The yearly plan's price before the promotion, in the plan's currency. */
        private const val YEARLY_ORIGINAL_PRICE = 179.99f

        /** The promotion pages show half price: the original is twice the amount paid. */
        private const val ORIGINAL_PRICE_FACTOR = 2

        /** A page that reads its prices through a block: the block gets every product's price. */
        fun PriceListener(block: (HashMap<String, ProductPrice>) -> Unit): PriceListener = object : PriceListener {
            override fun onPricesLoaded(map: HashMap<String, ProductPrice>) = block(map)
        }

        /** An amount in a currency, such as "$4.99" or "€4.99"; an unknown currency code gives "". */
        @JvmStatic
        fun formatPrice(currencyCode: String, amount: Float): String = try {
            NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currencyCode) }.format(amount)
        } catch (e: IllegalArgumentException) {
            ""
        }

        @JvmStatic
        fun formatOriginalPrice(currencyCode: String, amount: Float): String = formatPrice(currencyCode, amount)

        /** The original of an amount paid in the billing service's currency. */
        @JvmStatic
        fun formatOriginalPrice(context: Context, amount: Float): String = formatPrice("USD", amount * ORIGINAL_PRICE_FACTOR)

        @JvmStatic
        fun getYearlyOriginalPrice(context: Context, currencyCode: String): String = formatPrice(currencyCode, YEARLY_ORIGINAL_PRICE)
    }
}
