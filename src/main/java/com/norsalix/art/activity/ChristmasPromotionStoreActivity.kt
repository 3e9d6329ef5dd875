/*
 * Runs a holiday store screen that sells three subscription periods plus one-time hint and
 * ad-removal products, built on BaseHintStoreActivity. initViews binds every view, wires the plan
 * cards to selectPlan and the product rows to updateUI, and ends by selecting the yearly plan.
 * Prices arrive later through the listener returned by getProductListener, which fills labels by
 * matching product ids. selectPlan swaps the normal and selected variants of the three cards and
 * the subscribe texts, and records the choice in selectedPlan. showLoading and hideLoading pair a
 * touch-blocking overlay with starting and stopping PurchaseHelper, and showHintAnimation plays
 * the hint reward overlay.
 */
package com.norsalix.art.activity

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.coloring.book.color.by.numbers.painting.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.ixvonix.lib.BlockingTouchListener
import com.ixvonix.lib.FontCache
import com.ixvonix.lib.PreferenceUtil
import com.ixvonix.lib.PrivacyPolicyClickListener
import com.ixvonix.lib.ProductConfig
import com.ixvonix.lib.ProductPriceInfo
import com.ixvonix.lib.PromotionPeriod
import com.ixvonix.lib.PurchaseHelper
import com.ixvonix.lib.SubscribeClickListener
import com.ixvonix.lib.TermsOfServiceClickListener
import com.ixvonix.lib.TopTitleRunnable
import com.norsalix.art.view.ChristmasPromotionStoreHintsPlanView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import java.util.HashMap

class ChristmasPromotionStoreActivity : BaseHintStoreActivity() {

    companion object {
        const val INITIAL_PLAN_INDEX = 0
    }

    lateinit var tvTopTitle: AppCompatTextView
    /**
     * The week card and its children are nullable and reached only through safe calls, so
     * selectPlan and the price callback skip them when they are null; the yearly and monthly views
     * are lateinit and must be bound before either of those runs.
     */
    var weekPlan: View? = null
    lateinit var yearlyPlan: View
    lateinit var monthlyPlan: View

    var weekNormal: View? = null
    var weekSelected: View? = null
    var tvWeekPriceNormal: AppCompatTextView? = null
    var tvWeekPriceSelected: AppCompatTextView? = null

    lateinit var yearlyPlanNormal: View
    lateinit var yearlyPlanSelected: View
    lateinit var tvYearlyPlanPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanPriceSelected: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceSelected: AppCompatTextView

    lateinit var monthlyPlanNormal: View
    lateinit var monthlyPlanSelected: View
    lateinit var tvMonthlyPlanPriceNormal: AppCompatTextView
    lateinit var tvMonthlyPlanPriceSelected: AppCompatTextView

    var tvSubscribeButtonText: AppCompatTextView? = null
    var vipPlanContent: View? = null
    var svipPlanContent: View? = null
    var tvSubscribeRenewalDescription: AppCompatTextView? = null
    var hintPlan12: ChristmasPromotionStoreHintsPlanView? = null
    var hintPlan50: ChristmasPromotionStoreHintsPlanView? = null
    var hintPlanUnlimited: ChristmasPromotionStoreHintsPlanView? = null
    var tvPlan12Action: AppCompatTextView? = null
    var tvPlan50Action: AppCompatTextView? = null
    var tvUnlimitedAction: AppCompatTextView? = null
    var tvUnlimitedOriginalPrice: AppCompatTextView? = null

    var hintPlanAd: ChristmasPromotionStoreHintsPlanView? = null
    var hintPlanRemoveAd: ChristmasPromotionStoreHintsPlanView? = null
    var tvRemoveAdAction: AppCompatTextView? = null

    lateinit var loadView: View
    lateinit var hintImage: ImageView
    lateinit var hintAnimation: RelativeLayout
    lateinit var tvHintCount: AppCompatTextView

    /**
     * One helper per activity: showLoading attaches it to this activity and then starts it, and
     * hideLoading stops it.
     */
    var purchaseHelper = PurchaseHelper()

    /**
     * Starts null and is assigned at the end of every selectPlan call, including periods whose
     * ordinal matches no branch, so after initViews it holds at least the yearly plan.
     */
    var selectedPlan: PromotionPeriod? = null
    var showDefaultPlan = true

    /**
     * Receives a map from product id to price info and writes each formatted price into the
     * matching labels; the month and year labels are lateinit, so this relies on initViews having
     * run before any delivery.
     */
    private val productListener: BaseHintStoreActivity.PriceListener = object : BaseHintStoreActivity.PriceListener {
        override fun onProductDetails(map: HashMap<String, ProductPriceInfo>) {
            map.forEach { (productId, productDetails) ->
                when (productId) {
                    "4.99usd_unlimitedhint", "9.99usd_unlimitedhints", "6.99usd_unlimitedhints_xmas", "3.99usd_unlimitedhints" -> {
                        // Only the unlimited hints product on sale shows its price
                        if (productId == "9.99usd_unlimitedhints") {
                            tvUnlimitedAction?.text = productDetails.formattedPrice()

                            // For non-USD currencies the struck-through price is derived: with
                            // priceAmountMicros 9,990,000 the integer division gives 9, so the
                            // original price shown is 27 formatted in that currency; a null micros
                            // value gives 0.
                            var UNLIMITED_ORIGINAL_PRICE_9_99 =
                                if (productDetails.priceCurrencyCode() == "USD") {
                                    getString(R.string.promotion_store_unlimited_hints_original_price_USD)
                                } else {
                                    // Original price is shown as three times the current price
                                    val price = 3 * (productDetails.priceAmountMicros()?.div(1000000) ?: 0L)
                                    BaseHintStoreActivity.formatPrice(productDetails.priceCurrencyCode(), price.toFloat())
                                }
                            tvUnlimitedOriginalPrice?.text = UNLIMITED_ORIGINAL_PRICE_9_99
                            // If the computed text comes out empty, the USD original-price
                            // resource is shown instead.
                            if (TextUtils.isEmpty(UNLIMITED_ORIGINAL_PRICE_9_99)) {
                                tvUnlimitedOriginalPrice?.text = getString(R.string.promotion_store_unlimited_hints_original_price_USD)
                            }
                        }
                    }
                    "29.99usd_unlimitedhints" -> {
                        if (productId == "9.99usd_unlimitedhints") {
                            tvUnlimitedAction?.text = productDetails.formattedPrice()
                        }
                    }
                    "1.99usd_12hints" -> {
                        tvPlan12Action?.text = productDetails.formattedPrice()
                    }
                    "5.99usd_50hints" -> {
                        tvPlan50Action?.text = productDetails.formattedPrice()
                    }
                    "6.99_remove_ads" -> {
                        tvRemoveAdAction?.text = productDetails.formattedPrice()
                    }

                    "4.99usd_week" -> {
                        // The normal and selected variants each carry their own price label, so
                        // both are set to keep the card consistent whichever variant is visible.
                        tvWeekPriceNormal?.text = productDetails.formattedPrice()
                        tvWeekPriceSelected?.text = productDetails.formattedPrice()
                    }
                    "12.99usd_month" -> {
                        tvMonthlyPlanPriceNormal.text = productDetails.formattedPrice()
                        tvMonthlyPlanPriceSelected.text = productDetails.formattedPrice()
                    }
                    "89.99usd_year" -> {
                        tvYearlyPlanPriceNormal.text = productDetails.formattedPrice()
                        tvYearlyPlanPriceSelected.text = productDetails.formattedPrice()
                        // The yearly original price comes from the base class helper for the
                        // reported currency and is shown, struck through, on both card variants.
                        val originalPrice = BaseHintStoreActivity.getYearlyOriginalPrice(this@ChristmasPromotionStoreActivity, productDetails.priceCurrencyCode())
                        tvYearlyPlanOriginalPriceNormal.text = originalPrice
                        tvYearlyPlanOriginalPriceSelected.text = originalPrice
                    }
                    "9.99usd_month_discount", "59.99usd_year_discount", "" -> {
                    }
                }
            }
        }
    }

    /**
     * Always hands back the single listener built above, so every price delivery uses the same
     * id-to-label mapping.
     */
    override fun getProductListener(): BaseHintStoreActivity.PriceListener {
        return productListener
    }

    /**
     * Touch listeners without a performClick override trigger the ClickableViewAccessibility lint
     * check, which is suppressed here for loadView; setContentView must come first because every
     * lookup below searches that layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        setContentView(R.layout.activity_christmas_promotion_store)

        val ivCloseBtn = findViewById<View>(R.id.iv_close_btn) as AppCompatImageView
        // Closing goes through onBackPressed so the store's back handling runs before the activity
        // ends.
        ivCloseBtn.setOnClickListener {
            onBackPressed()
            finish()
        }

        tvTopTitle = findViewById<View>(R.id.tv_top_title) as AppCompatTextView
        tvTopTitle.typeface = FontCache.getTypeface(this, "Exo2-Black.ttf")
        // Queued with post so the runnable runs on a later UI-thread pass, after the title view is
        // in the hierarchy.
        tvTopTitle.post(TopTitleRunnable(this, 24))

        findViewById<AppCompatTextView?>(R.id.tv_top_title_shadow)?.typeface = FontCache.getTypeface(this, "Exo2-Black.ttf")

        // These two content panels are resolved from resource names at runtime instead of compiled
        // ids and are treated as nullable.
        vipPlanContent = findViewById<View?>(resources.getIdentifier("cl_plan_content_vip", "id", packageName))
        svipPlanContent = findViewById<View?>(resources.getIdentifier("cl_plan_content_svip", "id", packageName))

        weekPlan = findViewById<View>(R.id.layout_plan_week)
        weekNormal = weekPlan?.findViewById(R.id.cl_week_normal)
        weekSelected = weekPlan?.findViewById(R.id.cl_week_selected)
        tvWeekPriceNormal = weekPlan?.findViewById(R.id.tv_price_normal)
        tvWeekPriceSelected = weekPlan?.findViewById(R.id.tv_price_selected)
        // Every plan card's click listener calls selectPlan, which refreshes the highlight and
        // button texts.
        weekPlan?.run {
            setOnClickListener {
                selectPlan(PromotionPeriod.WEEKLY)
            }
        }

        yearlyPlan = findViewById(R.id.layout_plan_year)
        yearlyPlanNormal = yearlyPlan.findViewById(R.id.cl_year_normal)
        yearlyPlanSelected = yearlyPlan.findViewById(R.id.cl_year_selected)
        tvYearlyPlanPriceNormal = yearlyPlan.findViewById(R.id.tv_price_normal)
        tvYearlyPlanPriceSelected = yearlyPlan.findViewById(R.id.tv_price_selected)
        tvYearlyPlanOriginalPriceNormal = yearlyPlan.findViewById(R.id.tv_original_price_normal)
        tvYearlyPlanOriginalPriceSelected = yearlyPlan.findViewById(R.id.tv_original_price_selected)
        yearlyPlan.setOnClickListener {
            selectPlan(PromotionPeriod.YEARLY)
        }
        // Draws the yearly original price with a strike-through so it reads as the pre-discount
        // amount.
        tvYearlyPlanOriginalPriceNormal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvYearlyPlanOriginalPriceSelected.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        monthlyPlan = findViewById(R.id.layout_plan_month)
        monthlyPlanNormal = monthlyPlan.findViewById(R.id.cl_month_normal)
        monthlyPlanSelected = monthlyPlan.findViewById(R.id.cl_month_selected)
        tvMonthlyPlanPriceNormal = monthlyPlan.findViewById(R.id.tv_price_normal)
        tvMonthlyPlanPriceSelected = monthlyPlan.findViewById(R.id.tv_price_selected)

        monthlyPlan.setOnClickListener { selectPlan(PromotionPeriod.MONTHLY) }


        // Subscribing is handled entirely by SubscribeClickListener on the button container; this
        // activity only changes the button's label.
        findViewById<ShimmerFrameLayout>(R.id.cl_subscribe_button).setOnClickListener(SubscribeClickListener(this, 3))
        tvSubscribeButtonText = findViewById(R.id.tv_subscribe_button_text)

        tvSubscribeRenewalDescription = findViewById(R.id.iv_subscribe_renewal_description)

        hintPlan12 = findViewById(R.id.hint_plan12)
        hintPlan50 = findViewById(R.id.hint_plan50)
        hintPlanUnlimited = findViewById(R.id.hint_plan_unlimited)
        hintPlanAd = findViewById<ChristmasPromotionStoreHintsPlanView?>(R.id.hint_plan_ad)


        // The remove-ads row is found by resource name, like the content panels, so it stays
        // nullable.
        hintPlanRemoveAd = findViewById<ChristmasPromotionStoreHintsPlanView?>(resources.getIdentifier("hint_plan_remove_ad", "id", packageName))

        tvPlan12Action = hintPlan12?.findViewById(R.id.tv_action)
        tvPlan50Action = hintPlan50?.findViewById(R.id.tv_action)
        tvUnlimitedAction = hintPlanUnlimited?.findViewById(R.id.tv_action)


        // Only the unlimited row gets the sale badge and a visible struck-through original price,
        // matching the listener, which fills an original price only for 9.99usd_unlimitedhints.
        hintPlanUnlimited?.findViewById<AppCompatImageView>(R.id.iv_sale)?.visibility = View.VISIBLE
        tvUnlimitedOriginalPrice = hintPlanUnlimited?.findViewById(R.id.tv_uh_original_price)
        tvUnlimitedOriginalPrice?.let {
            it.visibility = View.VISIBLE
            it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }




        tvRemoveAdAction = hintPlanRemoveAd?.findViewById(R.id.tv_action)

        // updateUI from the base class binds each row to a product id and the "inapp" type; the ad
        // row receives null for both.
        hintPlanUnlimited?.run {
            updateUI(this, "9.99usd_unlimitedhints", "inapp")
        }

        hintPlan50?.run {
            updateUI(this, "5.99usd_50hints", "inapp")
        }
        hintPlan12?.run {
            updateUI(this, "1.99usd_12hints", "inapp")
        }
        hintPlanAd?.run {
            updateUI(this, null, null)
        }
        hintPlanRemoveAd?.run {
            updateUI(this, ProductConfig.getRemoveAdProductId(), "inapp")
        }

        loadView = findViewById(R.id.loading)

        // While loading is visible this overlay absorbs touches, so the screen behind it cannot be
        // tapped during a purchase.
        loadView.setOnTouchListener(BlockingTouchListener())

        findViewById<AppCompatTextView>(R.id.tv_terms_of_service).setOnClickListener(TermsOfServiceClickListener(this, 5))

        findViewById<AppCompatTextView>(R.id.tv_privacy_policy).setOnClickListener(PrivacyPolicyClickListener(this, 3))

        hintImage = findViewById<View>(R.id.light) as ImageView
        hintAnimation = findViewById<View>(R.id.hint_animation) as RelativeLayout
        tvHintCount = findViewById<View>(R.id.tv_hint_count) as AppCompatTextView

        // Runs last because selectPlan touches lateinit card views that are only assigned above;
        // calling it earlier would throw on an uninitialized property.
        selectPlan(PromotionPeriod.YEARLY)

        // Marks the flag as set, through PreferenceUtil below API 26 and otherwise directly in the
        // "misc_prefs" shared preferences with an asynchronous apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PreferenceUtil.putBoolean("prefHalloweenPromotionShownWhenLaunchApp", true)
        } else {
            val applicationContext = applicationContext
            applicationContext.getSharedPreferences("misc_prefs", MODE_PRIVATE)
                .edit()
                .putBoolean("prefHalloweenPromotionShownWhenLaunchApp", true)
                .apply()
        }
    }

    /**
     * Shows the earned hint count, starts the frame animation on the light image, and plays a
     * scale animation on the overlay, which hides itself when the animation finishes.
     */
    override fun showHintAnimation(hintCount: Int) {
        tvHintCount.text =
            getString(R.string.achievement_task_list_get_hint_animation, hintCount)
        hintImage.setImageResource(R.drawable.hint_animation_change_image)
        (hintImage.drawable as AnimationDrawable).start()
        hintAnimation.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(this, R.anim.hint_animation_scale)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                hintAnimation.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        hintAnimation.startAnimation(animation)
    }

    /**
     * Returns no placement name for this store.
     */
    override fun getPlacementName(): String? {
        return null;
    }

    fun selectPlan(plan: PromotionPeriod) {
        // Several periods share one layout, grouped by their ordinal
        when (plan.ordinal) {
            // Ordinal 2 selects the week card, shows the vip panel and uses the plain subscribe
            // label with the weekly renewal text.
            2 -> {
                weekNormal?.visibility = View.INVISIBLE
                weekSelected?.visibility = View.VISIBLE

                yearlyPlanNormal.visibility = View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE

                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE

                vipPlanContent?.visibility = View.VISIBLE
                svipPlanContent?.visibility = View.INVISIBLE

                tvSubscribeButtonText?.text = getString(R.string.christmas_promotion_store_btn_subscribe)
                tvSubscribeRenewalDescription?.setText(R.string.promotion_store_subscribe_button_description_weekly)
            }
            // Ordinals 0, 4 and 11 select the yearly card, swap in the svip panel and use the
            // yearly button label; initViews lands here through PromotionPeriod.YEARLY.
            0, 4, 11 -> {
                weekNormal?.visibility = View.VISIBLE
                weekSelected?.visibility = View.INVISIBLE

                yearlyPlanNormal.visibility = View.INVISIBLE
                yearlyPlanSelected.visibility = View.VISIBLE

                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE

                vipPlanContent?.visibility = View.INVISIBLE
                svipPlanContent?.visibility = View.VISIBLE

                tvSubscribeButtonText?.text = getString(R.string.christmas_promotion_store_btn_subscribe_year)
                tvSubscribeRenewalDescription?.setText(R.string.promotion_store_subscribe_button_description_yearly)
            }
            // Ordinals 1, 6 and 12 select the monthly card with the vip panel and the monthly
            // renewal text; any other ordinal leaves every view as it was.
            1, 6, 12 -> {
                weekNormal?.visibility = View.VISIBLE
                weekSelected?.visibility = View.INVISIBLE

                yearlyPlanNormal.visibility = View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE

                monthlyPlanNormal.visibility = View.INVISIBLE
                monthlyPlanSelected.visibility = View.VISIBLE

                vipPlanContent?.visibility = View.VISIBLE
                svipPlanContent?.visibility = View.INVISIBLE

                tvSubscribeButtonText?.text = getString(R.string.christmas_promotion_store_btn_subscribe)
                tvSubscribeRenewalDescription?.setText(R.string.promotion_store_subscribe_button_description_monthly)
            }
        }
        // Each card asks for a new layout pass after its children's visibility changed.
        weekPlan?.requestLayout()
        yearlyPlan.requestLayout()
        monthlyPlan.requestLayout()

        selectedPlan = plan
    }

    /**
     * The overlay appears before the purchase helper is attached and started, so touches are
     * blocked while it works.
     */
    override fun showLoading() {
        loadView.visibility = View.VISIBLE
        purchaseHelper.attach(this)
        purchaseHelper.start(this)
    }

    /**
     * Hides the overlay and stops the helper started in showLoading.
     */
    override fun hideLoading() {
        loadView.visibility = View.GONE
        purchaseHelper.stop()
    }

    /**
     * Each touch event is first reported to the touch-detection utility and then dispatched
     * normally, so the activity's handling is unchanged.
     */
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        DetectTouchUtils.activityOnTouch("bolts", me)
        return super.dispatchTouchEvent(me)
    }

    override fun finish() {
        super.finish()

    }


    /**
     * Runs the base store back handling and then finishes, without calling the superclass
     * onBackPressed.
     */
    override fun onBackPressed() {
        onStoreBackPressed()
        finish()
    }

    /**
     * Names this screen for analytics as the hint store, the same name the base hint store would
     * report.
     */
    override fun getAnalyticsName() =
        "HintStore"
}
