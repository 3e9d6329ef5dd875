/*
 * Runs a seasonal subscription and hint-purchase store screen on top of BaseHintStoreActivity.
 * initViews inflates either the normal or the test layout, binds the weekly, monthly and two
 * yearly plan cards plus the hint-pack rows, and selects the yearly plan through updatePlanUi.
 * That call records currentPlan, which the subscribe button later hands to BillingManager. Prices
 * arrive from the base class through the PriceListener returned by getPriceUpdateListener and are
 * written into the card and hint views by product ID. showLoading and hideLoading bracket the
 * billing connection, and isInHalloweenIAP, read once per instance, decides which of the two
 * yearly cards is shown throughout.
 */
package com.norsalix.art.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import com.coloring.book.color.by.numbers.painting.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.AutoScrollTask
import com.ixvonix.lib.BillingManager
import com.ixvonix.lib.ColorTagUtils
import com.ixvonix.lib.DeviceUtils
import com.ixvonix.lib.FontLoader
import com.ixvonix.lib.HintAdapter
import com.ixvonix.lib.PagedResult
import com.ixvonix.lib.PrefsHelper
import com.ixvonix.lib.ProductPrice
import com.ixvonix.lib.PromotionPeriod
import com.ixvonix.lib.ResourceStatus
import com.ixvonix.lib.StoreViewModel
import com.ixvonix.lib.StoreViewModelFactory
import com.norsalix.art.model.HalloweenActivityInterval
import com.norsalix.art.view.AutoScrollRecyclerView
import com.norsalix.art.view.HalloweenPromotionStoreHintsPlanView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import java.util.HashMap
import java.util.Timer

/**
 * Store screen that must inflate a layout containing every view looked up as non-null here, since
 * lateinit and non-null findViewById results fail when the view is absent.
 */
class HalloweenPromotionStoreActivity : BaseHintStoreActivity() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Each plan card holds a "normal" and a "selected" variant of itself; updatePlanUi shows
     * exactly one of the pair, and the price views inside both variants are filled with the same
     * text.
     */
    private var weeklyPlanLayout: View? = null
    private var weeklyNormalView: View? = null
    private var weeklySelectedView: View? = null
    private var weeklyPriceNormal: AppCompatTextView? = null
    private var weeklyPriceSelected: AppCompatTextView? = null
    private var yearPlanLayout: View? = null
    private var yearNormalView: View? = null
    private var yearSelectedView: View? = null
    private var yearPriceNormal: AppCompatTextView? = null
    private var yearPriceSelected: AppCompatTextView? = null
    private var yearOriginalPriceNormal: AppCompatTextView? = null
    private var yearOriginalPriceSelected: AppCompatTextView? = null
    /**
     * The Halloween yearly card reuses the same child IDs as the regular yearly card, so its views
     * must be looked up inside its own layout rather than from the activity root.
     */
    private var halloweenYearPlanLayout: View? = null
    private var halloweenYearNormalView: View? = null
    private var halloweenYearSelectedView: View? = null
    private var halloweenYearPriceNormal: AppCompatTextView? = null
    private var halloweenYearPriceSelected: AppCompatTextView? = null
    private var halloweenYearOriginalPriceNormal: AppCompatTextView? = null
    private var halloweenYearOriginalPriceSelected: AppCompatTextView? = null
    /**
     * The monthly card is lateinit and non-null, so both layouts must contain it, unlike the
     * weekly and yearly cards, which may be missing.
     */
    private lateinit var monthlyPlanLayout: View
    private lateinit var monthlyNormalView: View
    private lateinit var monthlySelectedView: View
    private lateinit var monthlyPriceNormal: AppCompatTextView
    private lateinit var monthlyPriceSelected: AppCompatTextView
    private var monthlyOriginalPriceNormal: AppCompatTextView? = null
    private var monthlyOriginalPriceSelected: AppCompatTextView? = null
    private var subscribeButtonText: AppCompatTextView? = null
    private var weeklyPlanContent: View? = null
    private var monthlyPlanContent: View? = null
    private var yearPlanContent: View? = null
    private var subscribeDescription: AppCompatTextView? = null
    private var renewalDescription: AppCompatTextView? = null
    private var mHintPlan12: HalloweenPromotionStoreHintsPlanView? = null
    private lateinit var mHintPlan50: HalloweenPromotionStoreHintsPlanView
    private lateinit var mHintPlanUnlimited: HalloweenPromotionStoreHintsPlanView
    private var mHint12ActionText: AppCompatTextView? = null
    private lateinit var mHintPlan50ActionText: AppCompatTextView
    private lateinit var mHintPlanUnlimitedActionText: AppCompatTextView
    private var mUhOriginalPriceText: AppCompatTextView? = null
    private var mIvSale: AppCompatImageView? = null
    private var mHintPlanAd: HalloweenPromotionStoreHintsPlanView? = null
    private var mHintPlanRemoveAd: HalloweenPromotionStoreHintsPlanView? = null
    private var mRemoveAdsActionText: AppCompatTextView? = null
    private lateinit var mLoadingView: View
    private lateinit var mHintLightImage: ImageView
    private lateinit var mHintAnimationLayout: RelativeLayout
    private lateinit var mHintCountText: AppCompatTextView

    /**
     * Connected and queried in showLoading and released in hideLoading; the subscribe button uses
     * it to start the purchase for currentPlan.
     */
    private val billingManager = BillingManager()

    /**
     * Stays null until updatePlanUi first runs; while null the subscribe button does nothing.
     */
    private var currentPlan: PromotionPeriod? = null
    /**
     * Read once when the instance is constructed, so a running store screen keeps its choice of
     * yearly card even if the interval ends while it is open.
     */
    private val isInHalloweenIAP: Boolean = HalloweenActivityInterval.isInHalloweenIAPInterval

    private lateinit var tv_top_title: AppCompatTextView
    private var tv_top_title_shadow: AppCompatTextView? = null
    private var tv_date: AppCompatTextView? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Phones are locked to portrait, while tablets keep whatever orientation the system or
        // manifest gives them.
        super.onCreate(savedInstanceState)
        val isTablet = DeviceUtils.isTablet(this)
        if (!isTablet) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        // The test layout carries extra views (description text and auto-scrolling list) that the
        // regular layout lacks, so everything under isTestVersion below is only reached with that
        // layout.
        val layoutId =
            if (isTestVersion) R.layout.activity_halloween_promotion_store_test else R.layout.activity_halloween_promotion_store
        setContentView(layoutId)

        val mIvClose = findViewById<AppCompatImageView>(R.id.iv_close_btn)
        // The close button goes through onBackPressed so it also triggers onStoreClosed before
        // finishing.
        mIvClose.setOnClickListener { onBackPressed() }
        if (isTestVersion) {
            // These IDs are resolved by name at run time; if the name is not found, getIdentifier
            // yields 0 and the lookup gives null, which the safe call below tolerates.
            val testDescText: TextView? = findViewById(
                resources.getIdentifier(
                    "tv_unlock_and_unlimited_hints_description",
                    "id",
                    packageName
                )
            )
            testDescText?.apply {
                val originalStr = resources.getString(R.string.unlock_pics_and_unlimited_hints_description)
                val numberColor = "#F85D74" // 颜色
                val hintColor = "#FEE1A9"
                // Two colour values go into the tagged string, and the HTML result is parsed in
                // legacy mode so its font tags render as coloured spans.
                val coloredStr = ColorTagUtils.colorize(originalStr, numberColor, hintColor)
                text = HtmlCompat.fromHtml(coloredStr, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

            // Declared non-null, so the test layout must contain this list.
            val autoScrollView: AutoScrollRecyclerView = findViewById(
                resources.getIdentifier(
                    "rv_auto_scroll",
                    "id",
                    packageName
                )
            )
            val adapter = HintAdapter(this)
            // Scrolling starts only once the adapter signals onReady, not when the adapter is
            // attached.
            adapter.listener = AutoScrollStarter(autoScrollView)
            autoScrollView.adapter = adapter

            // ViewModelProvider returns the same StoreViewModel for this activity across
            // configuration changes, and the factory receives the store key with a fallback when
            // AppConfig has none.
            val viewModel: StoreViewModel = ViewModelProvider(
                this,
                StoreViewModelFactory(application, AppConfig.storeKey ?: "RZ9-ogT8GB", "store")
            ).get(StoreViewModel::class.java)
            // Each emitted page result is pushed into the adapter by PagedListObserver, tied to
            // this activity's lifecycle.
            viewModel.pagesOf().observe(this, PagedListObserver(adapter))
        }

        tv_top_title_shadow = findViewById(R.id.tv_top_title_shadow)
        tv_top_title = findViewById(R.id.tv_top_title)
        tv_top_title.typeface = FontLoader.load(this, "Exo2-Black.ttf")
        // keeps the shadow title the same size as the laid-out title
        tv_top_title.post { tv_top_title_shadow?.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_top_title.textSize) }
        // Both titles use the same font so the shadow lines up with the main title.
        tv_top_title_shadow?.typeface = FontLoader.load(this, "Exo2-Black.ttf")
        tv_date = findViewById(R.id.tv_date)

        weeklyPlanContent = findViewById(R.id.cl_plan_content_week)
        monthlyPlanContent = findViewById(R.id.cl_plan_content_month)
        yearPlanContent = findViewById(R.id.cl_plan_content_year)

        weeklyPlanLayout = findViewById(R.id.layout_plan_week)
        // Child IDs such as tv_price_normal repeat across cards, so each lookup is made within the
        // card's own layout.
        weeklyPlanLayout?.also {
            weeklyNormalView = it.findViewById(R.id.cl_week_normal)
            weeklySelectedView = it.findViewById(R.id.cl_week_selected)
            weeklyPriceNormal = it.findViewById(R.id.tv_price_normal)
            weeklyPriceSelected = it.findViewById(R.id.tv_price_selected)
            // Tapping a card only changes the selection; purchasing needs the separate subscribe
            // button.
            it.setOnClickListener { updatePlanUi(PromotionPeriod.WEEKLY_DISCOUNT) }
        }

        yearPlanLayout = findViewById(R.id.layout_plan_year)
        yearPlanLayout?.also {
            yearNormalView = it.findViewById(R.id.cl_year_normal)
            yearSelectedView = it.findViewById(R.id.cl_year_selected)
            yearPriceNormal = it.findViewById(R.id.tv_price_normal)
            yearPriceSelected = it.findViewById(R.id.tv_price_selected)
            yearOriginalPriceNormal = it.findViewById(R.id.tv_original_price_normal)
            yearOriginalPriceSelected = it.findViewById(R.id.tv_original_price_selected)
            it.setOnClickListener { updatePlanUi(PromotionPeriod.YEARLY_DISCOUNT) }
        }
        // Assigning paint.flags replaces all existing paint flags with strike-through alone rather
        // than adding it to them.
        yearOriginalPriceNormal?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        yearOriginalPriceSelected?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

        halloweenYearPlanLayout = findViewById(R.id.layout_plan_year_halloween)
        halloweenYearPlanLayout?.also {
            halloweenYearNormalView = it.findViewById(R.id.cl_year_normal)
            halloweenYearSelectedView = it.findViewById(R.id.cl_year_selected)
            halloweenYearPriceNormal = it.findViewById(R.id.tv_price_normal)
            halloweenYearPriceSelected = it.findViewById(R.id.tv_price_selected)
            halloweenYearOriginalPriceNormal = it.findViewById(R.id.tv_original_price_normal)
            halloweenYearOriginalPriceSelected = it.findViewById(R.id.tv_original_price_selected)
            // This card selects the YEARLY_DISCOUNT_3999 period, while the regular yearly card
            // selects YEARLY_DISCOUNT.
            it.setOnClickListener { updatePlanUi(PromotionPeriod.YEARLY_DISCOUNT_3999) }
        }
        halloweenYearOriginalPriceSelected?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        halloweenYearOriginalPriceNormal?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

        monthlyPlanLayout = findViewById(R.id.layout_plan_month)
        monthlyPlanLayout.also  {
            monthlyNormalView = it.findViewById(R.id.cl_month_normal)
            monthlySelectedView = it.findViewById(R.id.cl_month_selected)
            monthlyPriceNormal = it.findViewById(R.id.tv_price_normal)
            monthlyPriceSelected = it.findViewById(R.id.tv_price_selected)
            monthlyOriginalPriceNormal = it.findViewById(R.id.tv_original_price_normal)
            monthlyOriginalPriceSelected = it.findViewById(R.id.tv_original_price_selected)
            monthlyOriginalPriceNormal?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            monthlyOriginalPriceSelected?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            it.setOnClickListener { updatePlanUi(PromotionPeriod.MONTHLY_DISCOUNT) }
        }

        // Exactly one yearly card is visible; INVISIBLE instead of GONE keeps the hidden card's
        // space, so the layout does not shift between seasons.
        if (isInHalloweenIAP) {
            yearPlanLayout?.visibility = View.INVISIBLE
            halloweenYearPlanLayout?.visibility = View.VISIBLE
        } else {
            yearPlanLayout?.visibility = View.VISIBLE
            halloweenYearPlanLayout?.visibility = View.INVISIBLE
        }
        weeklyPlanLayout?.visibility = View.VISIBLE
        monthlyPlanLayout.visibility = View.VISIBLE

        val subscribeButton = findViewById<ShimmerFrameLayout>(R.id.cl_subscribe_button)
        subscribeButton.setOnClickListener {
            // Nothing is billed unless a plan has been selected, and initViews selects one before
            // returning.
            currentPlan?.let { plan -> billingManager.launchBillingFlowForPlan(this, plan) }
        }
        subscribeButtonText = findViewById(R.id.tv_subscribe_button_text)
        subscribeDescription = findViewById(R.id.tv_subscribe_description)
        renewalDescription = findViewById(R.id.iv_subscribe_renewal_description)
        // A placeholder price matching the visible yearly card; the price listener later replaces
        // it with the store's formatted price.
        subscribeDescription?.text = getString(
            R.string.christmas_promotion_store_btn_subscribe_description,
            if (isInHalloweenIAP) "$39.99" else "$59.99"
        )

        mHintPlan12 = findViewById(R.id.hint_plan12)
        mHintPlan50 = findViewById(R.id.hint_plan50)
        mHintPlanUnlimited = findViewById(R.id.hint_plan_unlimited)
        mHintPlanAd = findViewById(R.id.hint_plan_ad)

        mHint12ActionText = mHintPlan12?.findViewById(R.id.tv_action)
        mHintPlan50ActionText = mHintPlan50.findViewById(R.id.tv_action)
        mHintPlanUnlimitedActionText = mHintPlanUnlimited.findViewById(R.id.tv_action)
        // The sale badge and struck-through original price are shown on the unlimited-hints row
        // only.
        mIvSale = mHintPlanUnlimited.findViewById(R.id.iv_sale)
        mIvSale?.visibility = View.VISIBLE
        mUhOriginalPriceText = mHintPlanUnlimited.findViewById(R.id.tv_uh_original_price)
        mUhOriginalPriceText?.visibility = View.VISIBLE
        mIvSale?.visibility = View.VISIBLE
        mUhOriginalPriceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // Starts with the USD original price; the price listener swaps in a local-currency figure
        // when the store reports another currency.
        mUhOriginalPriceText?.text = getString(R.string.promotion_store_unlimited_hints_original_price_USD)
        mHintPlanRemoveAd = findViewById(R.id.hint_plan_remove_ad)
        mRemoveAdsActionText = mHintPlanRemoveAd?.findViewById(R.id.tv_action)

        // Each row is bound to its product ID and "inapp" type; the ad row gets no product.
        bindHintPlan(mHintPlanUnlimited, "9.99usd_unlimitedhints", "inapp")
        bindHintPlan(mHintPlan50, "5.99usd_50hints", "inapp")
        bindHintPlan(mHintPlan12, "1.99usd_12hints", "inapp")
        bindHintPlan(mHintPlanAd, null, null)
        bindHintPlan(mHintPlanRemoveAd, "6.99_remove_ads", "inapp")

        mLoadingView = findViewById<View>(R.id.loading)
        // The touch listener returns true, so the loading view consumes every touch it receives
        // while shown.
        mLoadingView.setOnTouchListener(NoopTouchListener())

        val tv_terms_of_service = findViewById<AppCompatTextView>(R.id.tv_terms_of_service)
        tv_terms_of_service.setOnClickListener { openTermsOfService() }
        val tv_privacy_policy = findViewById<AppCompatTextView>(R.id.tv_privacy_policy)
        tv_privacy_policy.setOnClickListener { openPrivacyPolicy() }

        mHintLightImage = findViewById(R.id.light)
        mHintAnimationLayout = findViewById(R.id.hint_animation)
        mHintCountText = findViewById(R.id.tv_hint_count)

        // Either branch selects the yearly period of whichever yearly card is visible, so the
        // yearly plan is preselected on open.
        if (HalloweenActivityInterval.isInHalloweenIAPInterval) {
            updatePlanUi(
                if (isInHalloweenIAP) PromotionPeriod.YEARLY_DISCOUNT_3999 else
                    PromotionPeriod.YEARLY_DISCOUNT
            )
        } else {
            updatePlanUi(
                if (isInHalloweenIAP) PromotionPeriod.YEARLY_DISCOUNT_3999 else
                    PromotionPeriod.YEARLY_DISCOUNT
            )
        }

        // The Halloween title and the date line appear only inside the promotion interval;
        // otherwise the layout's own title stays.
        if (HalloweenActivityInterval.isInHalloweenIAPInterval) {
            tv_top_title.text = getString(R.string.halloween_promotion_store_premium)
            tv_top_title_shadow?.text = getString(R.string.halloween_promotion_store_premium)
            tv_date?.visibility = View.VISIBLE
        }

        // Records that the promotion screen has been shown: below Android O through PrefsHelper,
        // otherwise directly in the "misc_prefs" file with apply, which writes asynchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PrefsHelper.setBoolean("prefHalloweenPromotionShownWhenLaunchApp", true)
        } else {
            val sharedPreferences = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean("prefHalloweenPromotionShownWhenLaunchApp", true).apply()
        }
    }

    /**
     * Switches the cards, plan content, button text and renewal text to the given period and then
     * stores it as currentPlan. For the yearly group, the selected variant shown is the Halloween
     * card when isInHalloweenIAP and the regular card otherwise; the other yearly card keeps both
     * variants hidden. Any period outside the three groups leaves the views unchanged but still
     * becomes currentPlan.
     */
    fun updatePlanUi(plan: PromotionPeriod) {
        when (plan) {
            PromotionPeriod.YEARLY_DISCOUNT, PromotionPeriod.YEARLY_XMAS_DISCOUNT,
            PromotionPeriod.YEARLY_XMAS_DISCOUNT_3999, PromotionPeriod.YEARLY_DISCOUNT_3999,
            PromotionPeriod.YEARLY_DISCOUNT_TEST -> {
                // Yearly selected: weekly and monthly show their normal variants and only the
                // yearly content block is visible.
                weeklyNormalView?.visibility = View.VISIBLE
                weeklySelectedView?.visibility = View.INVISIBLE
                yearNormalView?.visibility = View.INVISIBLE
                yearSelectedView?.visibility = if (isInHalloweenIAP) View.INVISIBLE else View.VISIBLE
                halloweenYearNormalView?.visibility = View.INVISIBLE
                halloweenYearSelectedView?.visibility = if (isInHalloweenIAP) View.VISIBLE else View.INVISIBLE
                monthlyNormalView.visibility = View.VISIBLE
                monthlySelectedView.visibility = View.INVISIBLE

                weeklyPlanContent?.visibility = View.INVISIBLE
                monthlyPlanContent?.visibility = View.INVISIBLE
                yearPlanContent?.visibility = View.VISIBLE

                subscribeButtonText?.text = getString(R.string.christmas_promotion_store_btn_subscribe_year)
                // The yearly button text keeps its own case in the test layout, while the monthly
                // branch switches all-caps back on.
                if (isTestVersion) {
                    subscribeButtonText?.apply { isAllCaps = false }
                }
                renewalDescription?.setText(R.string.promotion_store_subscribe_button_description_yearly)
                // The price line below the button is shown only for the yearly plan.
                subscribeDescription?.visibility = View.VISIBLE
            }

            PromotionPeriod.WEEKLY_DISCOUNT, PromotionPeriod.WEEKLY -> {
                // Weekly selected: the visible yearly card drops to its normal variant, and the
                // hidden one stays fully invisible.
                weeklyNormalView?.visibility = View.INVISIBLE
                weeklySelectedView?.visibility = View.VISIBLE
                yearNormalView?.visibility = if (isInHalloweenIAP) View.INVISIBLE else View.VISIBLE
                yearSelectedView?.visibility = View.INVISIBLE
                halloweenYearNormalView?.visibility = if (isInHalloweenIAP) View.VISIBLE else View.INVISIBLE
                halloweenYearSelectedView?.visibility = View.INVISIBLE
                monthlyNormalView.visibility = View.VISIBLE
                monthlySelectedView.visibility = View.INVISIBLE

                weeklyPlanContent?.visibility = View.VISIBLE
                monthlyPlanContent?.visibility = View.INVISIBLE
                yearPlanContent?.visibility = View.INVISIBLE

                subscribeButtonText?.text = getString(R.string.christmas_promotion_btn_subscribe)
                renewalDescription?.setText(R.string.promotion_store_subscribe_button_description_weekly)
                // In the test layout the description is removed from layout, elsewhere it only
                // hides and keeps its space.
                subscribeDescription?.visibility = if (isTestVersion) View.GONE else View.INVISIBLE
            }

            PromotionPeriod.MONTHLY_DISCOUNT, PromotionPeriod.MONTHLY_XMAS_DISCOUNT,
            PromotionPeriod.MONTHLY_DISCOUNT_TEST -> {
                // Monthly selected, mirroring the weekly branch with the monthly pair swapped.
                weeklyNormalView?.visibility = View.VISIBLE
                weeklySelectedView?.visibility = View.INVISIBLE
                yearNormalView?.visibility = if (isInHalloweenIAP) View.INVISIBLE else View.VISIBLE
                yearSelectedView?.visibility = View.INVISIBLE
                halloweenYearNormalView?.visibility = if (isInHalloweenIAP) View.VISIBLE else View.INVISIBLE
                halloweenYearSelectedView?.visibility = View.INVISIBLE
                monthlyNormalView.visibility = View.INVISIBLE
                monthlySelectedView.visibility = View.VISIBLE

                weeklyPlanContent?.visibility = View.INVISIBLE
                monthlyPlanContent?.visibility = View.VISIBLE
                yearPlanContent?.visibility = View.INVISIBLE

                subscribeButtonText?.text = getString(R.string.christmas_promotion_btn_subscribe)
                if (isTestVersion) {
                    subscribeButtonText?.apply { isAllCaps = true }
                }
                renewalDescription?.setText(R.string.promotion_store_subscribe_button_description_monthly)
                subscribeDescription?.visibility = if (isTestVersion) View.GONE else View.INVISIBLE
            }

            else -> {}
        }

        // Visibility changes inside the cards can alter their measured size, so each card is asked
        // to lay out again.
        weeklyPlanLayout?.requestLayout()
        yearPlanLayout?.requestLayout()
        monthlyPlanLayout.requestLayout()
        halloweenYearPlanLayout?.requestLayout()

        // Set after the views so the subscribe button always bills the period the UI last showed.
        currentPlan = plan
    }

    override fun onBackPressed() {
        // onStoreClosed runs before finish so the base class can act while the activity is still
        // alive.
        onStoreClosed()
        finish()
    }

    override fun getParentScreen(): String? {
        return null
    }

    override fun getScreenName(): String {
        // The store reports itself under this fixed name and with no parent screen.
        return "HintStore"
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Receives the price map from the base class and routes each product ID to the views that show
     * it; IDs not listed are ignored. Test-layout branches build a per-week price from
     * priceAmountMicros instead of the store's formatted string.
     */
    private val priceUpdateListener = object : BaseHintStoreActivity.PriceListener {
        override fun onPricesUpdated(prices: HashMap<String, ProductPrice>) {
            prices.forEach { (k: String, productDetails: ProductPrice) ->
                when (k) {
                    "5.99usd_50hints" -> {
                        mHintPlan50ActionText.text = productDetails.formatPrice
                    }

                    "4.99usd_week" -> {
                        // The weekly card shows this product's formatted price in both variants.
                        weeklyPriceNormal?.text = productDetails.formatPrice
                        weeklyPriceSelected?.text = productDetails.formatPrice
                    }

                    "4.99usd_week_discount" -> {
                        if (isTestVersion) {
                            // Micros are divided by one million and truncated, not rounded, to
                            // cents when above 0.1; a missing amount gives 0, so the label reads
                            // the currency code followed by 0.0.
                            val rawPrice = productDetails.priceAmountMicros?.let { it / 1000000f } ?: 0f
                            val v = if (rawPrice > 0.1) (rawPrice * 100).toInt() / 100.0f else rawPrice
                            val str = String.format("%s%s%s", productDetails.priceCurrencyCode, v, getString(R.string.weekly))
                            weeklyPriceNormal?.text = str
                            weeklyPriceSelected?.text = str
                        }
                    }

                    "9.99usd_month_discount" -> {
                        if (isTestVersion) {
                            // Monthly price spread over four weeks: 9_990_000 micros gives 9.99 /
                            // 4 = 2.4975, times 100 truncates to 249, shown as 2.49 with the
                            // weekly suffix.
                            val rawPrice = productDetails.priceAmountMicros?.let { it / 1000000f / 4 } ?: 0f
                            val v = if (rawPrice > 0.1) (rawPrice * 100).toInt() / 100.0f else rawPrice
                            val str = String.format("%s%s%s", productDetails.priceCurrencyCode, v, getString(R.string.weekly))
                            monthlyPriceNormal.text = str
                            monthlyPriceSelected.text = str
                        } else {
                            monthlyPriceNormal.text = productDetails.formatPrice
                            monthlyPriceSelected.text = productDetails.formatPrice
                        }
                    }

                    "6.99_remove_ads" -> run {
                        if (isTestVersion) {
                            mRemoveAdsActionText?.text = productDetails.formatPrice
                        }
                    }

                    "89.99usd_year" -> run {
                        // The full yearly price is shown struck through on both yearly cards,
                        // whichever of them is visible.
                        val str = String.format("%s%s", productDetails.formatPrice, getString(R.string.yearly))
                        yearOriginalPriceNormal?.text = str
                        yearOriginalPriceSelected?.text = str
                        halloweenYearOriginalPriceNormal?.text = str
                        halloweenYearOriginalPriceSelected?.text = str
                    }

                    "59.99usd_year_discount" -> {
                        if (isTestVersion) {
                            // Yearly price spread over 52 weeks: 59_990_000 micros gives about
                            // 1.1537, truncated to 1.15 and shown with the currency code and
                            // weekly suffix.
                            val rawPrice = productDetails.priceAmountMicros?.let { it / 1000000f / 52 } ?: 0f
                            val v = if (rawPrice > 0.1) (rawPrice * 100).toInt() / 100.0f else rawPrice
                            val str = String.format("%s%s%s", productDetails.priceCurrencyCode, v, getString(R.string.weekly))
                            yearPriceNormal?.text = str
                            yearPriceSelected?.text = str
                        } else {
                            yearPriceNormal?.text = productDetails.formatPrice
                            yearPriceSelected?.text = productDetails.formatPrice
                            // Outside the Halloween interval the description under the button
                            // follows this product, replacing the placeholder from initViews.
                            if (!isInHalloweenIAP) subscribeDescription?.text = getString(R.string.christmas_promotion_store_btn_subscribe_description, productDetails.formatPrice)
                        }
                    }

                    "29.99usd_unlimitedhints" -> {
                        if (k == "9.99usd_unlimitedhints") {
                            mHintPlanUnlimitedActionText.text = productDetails.formatPrice
                        }
                    }

                    "5.99usd_removeads" -> {
                    }

                    "39.99usd_year_xmas" -> run {
                        // Fills the Halloween yearly card and, only during the interval, the
                        // description under the button, so the description always matches the
                        // visible yearly card.
                        halloweenYearPriceNormal?.text = productDetails.formatPrice
                        halloweenYearPriceSelected?.text = productDetails.formatPrice
                        if (isInHalloweenIAP) subscribeDescription?.text = getString(R.string.christmas_promotion_store_btn_subscribe_description, productDetails.formatPrice)
                    }

                    "1.99usd_12hints" -> run {
                        mHint12ActionText?.text = productDetails.formatPrice
                    }

                    "12.99usd_month" -> run {
                        // The full monthly price is shown struck through next to the discounted
                        // monthly price.
                        val str = String.format("%s%s", productDetails.formatPrice, getString(R.string.monthly))
                        monthlyOriginalPriceNormal?.text = str
                        monthlyOriginalPriceSelected?.text = str
                    }

                    // the unlimited hints products are handled below
                    "4.99usd_unlimitedhint", "9.99usd_unlimitedhints",
                    "6.99usd_unlimitedhints_xmas", "3.99usd_unlimitedhints" -> {
                    }

                    else -> run { }
                }

                // The unlimited-hints row is handled here, after the when, where it sets the
                // action price and the struck-through original price.
                if (k == "9.99usd_unlimitedhints") {
                    mHintPlanUnlimitedActionText.text = productDetails.formatPrice
                    // For USD the fixed string resource is used; other currencies get a computed
                    // original price.
                    val unlimitedHintTotalPrice: String = if (productDetails.priceCurrencyCode == "USD") {
                        getString(R.string.promotion_store_unlimited_hints_original_price_USD)
                    } else {
                        // Only "9.99usd_unlimitedhints" reaches this block, so the multiple here
                        // is 3.0.
                        val multiple = when (k) {
                            "9.99usd_unlimitedhints" -> 3.0f
                            "6.99usd_unlimitedhints_xmas" -> 4.29f
                            "3.99usd_unlimitedhints" -> 3.0f
                            else -> 1.0f
                        }
                        // Example: 8_000_000 micros in EUR gives 8.0 * 3.0 = 24.0, which
                        // formatOriginalPrice turns into the shown text; a missing amount gives 0.
                        val payPrice = multiple * (productDetails.priceAmountMicros?.let { it / 1000000f } ?: 0f)
                        BaseHintStoreActivity.formatOriginalPrice(productDetails.priceCurrencyCode, payPrice)
                    }
                    mUhOriginalPriceText?.text = unlimitedHintTotalPrice

                    // If the formatted original price comes back empty, the USD string is shown
                    // rather than a blank label.
                    if (TextUtils.isEmpty(unlimitedHintTotalPrice)) {
                        mUhOriginalPriceText?.text = getString(R.string.promotion_store_unlimited_hints_original_price_USD)
                    }
                }
            }
        }
    }

    override fun getPriceUpdateListener(): BaseHintStoreActivity.PriceListener {
        return priceUpdateListener
    }

    /**
     * Shows the loading overlay and opens the billing connection before querying, so the query
     * runs on a connected manager.
     */
    override fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
        billingManager.connect(this)
        billingManager.query(this)
    }

    /**
     * Hiding the overlay also releases the billing connection, so it must be opened again by the
     * next showLoading.
     */
    override fun hideLoading() {
        mLoadingView.visibility = View.GONE
        billingManager.release()
    }

    /**
     * Shows the granted hint count, starts the frame animation on the light image and runs a scale
     * animation on the overlay, hiding the overlay when that animation ends. Reassigning the
     * drawable on each call restarts the frame animation from its first frame.
     */
    override fun showHintAnimation(amount: Int) {
        mHintCountText.text = getString(R.string.achievement_task_list_get_hint_animation, amount)
        mHintLightImage.setImageResource(R.drawable.hint_animation_change_image)
        // The cast needs hint_animation_change_image to be an animation-list drawable, otherwise a
        // ClassCastException is thrown.
        val animation = mHintLightImage.drawable as AnimationDrawable
        animation.start()
        mHintAnimationLayout.visibility = View.VISIBLE
        val hintAnimation = AnimationUtils.loadAnimation(this, R.anim.hint_animation_scale)
        hintAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mHintAnimationLayout.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        mHintAnimationLayout.startAnimation(hintAnimation)
    }

    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        // Each touch is reported to DetectTouchUtils before normal dispatch, and the return value
        // comes unchanged from the standard dispatch.
        DetectTouchUtils.activityOnTouch("bolts", me)
        return super.dispatchTouchEvent(me)
    }

    /**
     * When the adapter reports it is ready, starts a Timer that runs AutoScrollTask at once and
     * then every 4000 ms, and keeps that Timer on the view.
     */
    private class AutoScrollStarter(val view: AutoScrollRecyclerView) : HintAdapter.Listener {
        override fun onReady() {
            val timer = Timer()
            timer.schedule(
                AutoScrollTask(view),
                0, 4000
            )
            view.timer = timer
        }
    }

    /**
     * Feeds page results into the adapter; data must be a PagedResult or the cast throws. Only
     * SUCCESS results with non-null data are submitted, and every other status is ignored, leaving
     * the current list in place.
     */
    private class PagedListObserver<T>(private val adapter: HintAdapter) : Observer<T> {
        override fun onChanged(data: T) {
            data as PagedResult<*>
            when (data.status) {
                ResourceStatus.SUCCESS -> {
                    (data.data as PagedList<*>?)?.let { adapter.submitList(it) }
                }

                else -> {}
            }
        }
    }

    /**
     * Turns every touch on its view into a click and returns true, so the touch goes no further
     * than this view.
     */
    private class NoopTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            v.performClick()
            return true
        }
    }
}
