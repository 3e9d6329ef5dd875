/*
 * Shows a subscription store screen during a seasonal promotion, offering weekly, monthly and
 * yearly plans, with one of two yearly cards shown depending on whether the promotion interval is
 * active. initViews binds every card's normal and selected views, sets the starting prices and
 * selection, and records launch-related preferences. The base activity later reports loaded prices
 * through priceListener, which writes each SKU's formatted price into the matching card.
 * selectPlan swaps each card between its normal and selected look and remembers the chosen period.
 * LaunchPromotionChecker decides separately whether the screen should open at app launch.
 */
package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import com.coloring.book.color.by.numbers.painting.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.CloseClickListener
import com.ixvonix.lib.FontCache
import com.ixvonix.lib.LinkClickListener
import com.ixvonix.lib.MonthlyPlanClickListener
import com.ixvonix.lib.OnClickDispatcher
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.PriceInfo
import com.ixvonix.lib.PromotionPeriod
import com.ixvonix.lib.StoreBannerObserver
import com.ixvonix.lib.StoreViewModel
import com.ixvonix.lib.StoreViewModelFactory
import com.ixvonix.lib.TitleRunnable
import com.ixvonix.lib.ViewClickDispatcher
import com.ixvonix.lib.YearlyHalloweenClickListener
import com.ixvonix.lib.YearlyPlanClickListener
import com.norsalix.art.model.HalloweenActivityInterval
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.StoreBannerView
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger

/**
 * Store activity built on BaseHintStoreActivity, which drives it through initViews,
 * getPriceListener, getScreenName and onStateChanged.
 */
class HalloweenPromotionActivity : BaseHintStoreActivity() {
    lateinit var tvTopTitle: AppCompatTextView
    lateinit var tvTopTitleShadow: AppCompatTextView
    lateinit var tvDate: AppCompatTextView
    lateinit var weeklyPlan: View
    lateinit var yearlyPlan: View
    lateinit var monthlyPlan: View
    lateinit var yearlyPlanHalloween: View

    lateinit var weeklyPlanNormal: View
    lateinit var weeklyPlanSelected: View
    lateinit var tvWeeklyPlanPriceNormal: AppCompatTextView
    lateinit var tvWeeklyPlanPriceSelected: AppCompatTextView

    lateinit var yearlyPlanNormal: View
    lateinit var yearlyPlanSelected: View
    lateinit var tvYearlyPlanPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanPriceSelected: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceSelected: AppCompatTextView

    lateinit var yearlyPlanHalloweenNormal: View
    lateinit var yearlyPlanHalloweenSelected: View
    lateinit var tvYearlyPlanHalloweenPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanHalloweenPriceSelected: AppCompatTextView
    lateinit var tvYearlyPlanHalloweenOriginalPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanHalloweenOriginalPriceSelected: AppCompatTextView

    lateinit var monthlyPlanNormal: View
    lateinit var monthlyPlanSelected: View
    lateinit var tvMonthlyPlanPriceNormal: AppCompatTextView
    lateinit var tvMonthlyPlanPriceSelected: AppCompatTextView
    /**
     * Nullable, unlike the other price views, so every write to it uses a safe call and tolerates
     * a layout without this view.
     */
    var tvMonthlyPlanOriginalPriceNormal: AppCompatTextView? = null
    var tvMonthlyPlanOriginalPriceSelected: AppCompatTextView? = null
    lateinit var tvSubscribeBtnText: AppCompatTextView
    lateinit var tvSubscribeBtnDescription: AppCompatTextView
    lateinit var tvSubscribeRenewalDescription: AppCompatTextView
    lateinit var planContentWeek: View
    lateinit var planContentMonth: View
    lateinit var planContentYear: View
    /**
     * Holds the last period passed to selectPlan; reading it before initViews has called
     * selectPlan throws because it is lateinit.
     */
    lateinit var selectedPlan: PromotionPeriod
    /**
     * Evaluated once when the activity is constructed, so the yearly card chosen here stays fixed
     * for the life of this instance even if the interval ends meanwhile.
     */
    val isHalloweenPlanActive = HalloweenActivityInterval.isInHalloweenIAPInterval()
    lateinit var ivCloseBtn: AppCompatImageView

    /**
     * Returned by getPriceListener so the base activity can push loaded prices; it only writes
     * text into views, so it needs initViews to have bound them first.
     */
    private val priceListener: BaseHintStoreActivity.PriceListener =
        object : BaseHintStoreActivity.PriceListener {
            override fun onPricesLoaded(map: HashMap<String, PriceInfo>) {
                // Each entry is matched by SKU id; ids not listed fall to the empty else branch,
                // so an empty map changes nothing and the placeholder prices remain.
                map.forEach { (type, price) ->
                    when (type) {
                        "59.99usd_year_discount" -> {
                            tvYearlyPlanPriceNormal.text = price.formattedPrice
                            tvYearlyPlanPriceSelected.text = price.formattedPrice
                            // Only the regular yearly SKU writes the subscribe description when
                            // the promotion is off, and only the promotional yearly SKU writes it
                            // when it is on, so map order can't make the wrong price win.
                            if (!isHalloweenPlanActive) {
                                tvSubscribeBtnDescription.text = getString(
                                    R.string.christmas_promotion_store_btn_subscribe_description,
                                    price.formattedPrice
                                )
                            }
                        }

                        "89.99usd_year" -> {
                            // The full yearly price is shown with a period suffix from resources,
                            // for example a formatted price plus the yearly suffix, and appears
                            // crossed out next to the discounted price.
                            val price2 = "${price.formattedPrice}${getString(R.string.yearly)}"
                            tvYearlyPlanOriginalPriceNormal.text = price2
                            tvYearlyPlanOriginalPriceSelected.text = price2
                        }

                        "39.99usd_year" -> {
                            tvYearlyPlanHalloweenPriceNormal.text = price.formattedPrice
                            tvYearlyPlanHalloweenPriceSelected.text = price.formattedPrice
                            if (isHalloweenPlanActive) {
                                tvSubscribeBtnDescription.text = getString(
                                    R.string.christmas_promotion_store_btn_subscribe_description,
                                    price.formattedPrice
                                )
                            }
                        }

                        "12.99usd_month" -> {
                            val price2 = "${price.formattedPrice}${getString(R.string.monthly)}"
                            // Safe calls because these two views are nullable; when absent the
                            // monthly original price is skipped.
                            tvMonthlyPlanOriginalPriceNormal?.text = price2
                            tvMonthlyPlanOriginalPriceSelected?.text = price2
                        }

                        "9.99usd_month_discount" -> {
                            tvMonthlyPlanPriceNormal.text = price.formattedPrice
                            tvMonthlyPlanPriceSelected.text = price.formattedPrice
                        }

                        "4.99usd_week" -> {
                            tvWeeklyPlanPriceNormal.text = price.formattedPrice
                            tvWeeklyPlanPriceSelected.text = price.formattedPrice
                        }

                        "5.99usd_removeads" -> {

                        }

                        "6.99_remove_ads" -> {

                        }

                        else -> {}
                    }
                }
            }
        }

    /**
     * Decides whether to open this screen when the app launches; true needs all three: the store
     * flag is on, the promotion has not been shown this process, and the launch flag is unset.
     */
    object LaunchPromotionChecker {
        @JvmStatic
        fun shouldShowOnLaunch(context: Context): Boolean {
            // hasShownPromotion lives in the companion, so it resets when the process restarts
            // while the stored flag below persists.
            if (AppConfig.halloweenStore && !HalloweenPromotionActivity.hasShownPromotion) {
                // Reads the same key name that initViews writes through PrefsStore when the screen
                // is opened from first_open or openscreen.
                val shownWhenLaunchApp =
                    context.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                        .getBoolean("prefHalloweenPromotionShownWhenLaunchApp", false)
                if (!shownWhenLaunchApp) {
                    val firebaseInstance = FirebaseRemoteConfigManager.getInstance(context)
                    // The default from the remote config manager's defaults is cast to String, so
                    // that entry is expected to exist as a String.
                    val defaultString =
                        firebaseInstance.defaultValues["show_openapp_subscription_page"] as String
                    val value: String? = firebaseInstance.getString(
                        "show_openapp_subscription_page", defaultString
                    )
                    // A non-empty remote value wins, compared to "on" ignoring case; an empty or
                    // null one falls back to the default. Example: remote "ON" gives true; remote
                    // "" with default "on" gives true; remote "off" gives false whatever the
                    // default is.
                    if (if (!TextUtils.isEmpty(value)) "on".equals(value, true) else "on".equals(
                            defaultString,
                            true
                        )
                    ) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Binds every view before choosing a plan, since selectPlan and priceListener write into these
     * lateinit fields and would throw if run earlier.
     */
    override fun initViews() {
        setContentView(R.layout.activity_halloween_promotion)

        ivCloseBtn = findViewById(R.id.iv_close_btn)
        ivCloseBtn.setOnClickListener(CloseClickListener(this, 8))
        // With disable_back unset the button shows a back icon; with it set, a close icon,
        // matching onBackPressed which then ignores the system back action.
        ivCloseBtn.setImageResource(if (!intent.getBooleanExtra(
                "disable_back",
                false
            )
        ) R.drawable.ic_back_premium_halloween_mirror else R.drawable.ic_close_premium_halloween)

        tvTopTitle = findViewById(R.id.tv_top_title)
        tvTopTitle.typeface = FontCache.getTypeface(this, "Exo2-Black.ttf")
        // Posted so TitleRunnable runs after the title view has been laid out.
        tvTopTitle.post(TitleRunnable(this, 7))
        tvTopTitleShadow = findViewById(R.id.tv_top_title_shadow)
        tvTopTitleShadow.typeface = FontCache.getTypeface(this, "Exo2-Black.ttf")

        tvDate = findViewById(R.id.tv_date)
        planContentWeek = findViewById(R.id.cl_plan_content_week)
        planContentMonth = findViewById(R.id.cl_plan_content_month)
        planContentYear = findViewById(R.id.cl_plan_content_year)

        // Binds the banner to a store view model owned by this activity
        findViewById<StoreBannerView>(
            resources.getIdentifier("store_banner_view", "id", packageName)
        )?.also { v ->
            v.setViewTreeViewModelStoreOwner(this)
            // Finds the owner set on the line above, so the view model is scoped to this activity.
            val owner: ViewModelStoreOwner? = v.findViewTreeViewModelStoreOwner()
            if (owner != null) {
                val storeViewModel =
                    ViewModelProvider(owner, StoreViewModelFactory()).get(StoreViewModel::class.java)
                // Banner data is observed only when the view's context is a LifecycleOwner;
                // otherwise the banner still gets the lifecycle observer below but no data.
                val lifecycleOwner = v.context as? LifecycleOwner
                if (lifecycleOwner != null) {
                    storeViewModel.storeBannerData.observe(lifecycleOwner, StoreBannerObserver(v, 13))
                }
            }
            // Registers the banner as an observer of this activity's lifecycle.
            lifecycle.addObserver(v)
        }

        weeklyPlan = findViewById(R.id.layout_plan_week)
        weeklyPlanNormal = weeklyPlan.findViewById(R.id.cl_week_normal)
        weeklyPlanSelected = weeklyPlan.findViewById(R.id.cl_week_selected)
        // Each plan layout reuses the same child ids, so prices are looked up inside the plan's
        // root, not through the activity.
        tvWeeklyPlanPriceNormal = weeklyPlan.findViewById(R.id.tv_price_normal)
        tvWeeklyPlanPriceSelected = weeklyPlan.findViewById(R.id.tv_price_selected)
        weeklyPlan.setOnClickListener(ViewClickDispatcher(this, 6))

        yearlyPlan = findViewById(R.id.layout_plan_year)
        yearlyPlanNormal = yearlyPlan.findViewById(R.id.cl_year_normal)
        yearlyPlanSelected = yearlyPlan.findViewById(R.id.cl_year_selected)
        tvYearlyPlanPriceNormal = yearlyPlan.findViewById(R.id.tv_price_normal)
        tvYearlyPlanPriceSelected = yearlyPlan.findViewById(R.id.tv_price_selected)
        tvYearlyPlanOriginalPriceNormal = yearlyPlan.findViewById(R.id.tv_original_price_normal)
        tvYearlyPlanOriginalPriceSelected =
            yearlyPlan.findViewById(R.id.tv_original_price_selected)
        yearlyPlan.setOnClickListener(YearlyPlanClickListener(this, 6))
        // Assigning flags replaces the paint's flags with strike-through only, which crosses out
        // the original price.
        tvYearlyPlanOriginalPriceSelected.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        tvYearlyPlanOriginalPriceNormal.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG)

        yearlyPlanHalloween = findViewById(R.id.layout_plan_year_halloween)
        yearlyPlanHalloweenNormal = yearlyPlanHalloween.findViewById(R.id.cl_year_normal)
        yearlyPlanHalloweenSelected = yearlyPlanHalloween.findViewById(R.id.cl_year_selected)
        tvYearlyPlanHalloweenPriceNormal = yearlyPlanHalloween.findViewById(R.id.tv_price_normal)
        tvYearlyPlanHalloweenPriceSelected = yearlyPlanHalloween.findViewById(R.id.tv_price_selected)
        tvYearlyPlanHalloweenOriginalPriceNormal =
            yearlyPlanHalloween.findViewById(R.id.tv_original_price_normal)
        tvYearlyPlanHalloweenOriginalPriceSelected =
            yearlyPlanHalloween.findViewById(R.id.tv_original_price_selected)
        yearlyPlanHalloween.setOnClickListener(YearlyHalloweenClickListener(this, 7))
        tvYearlyPlanHalloweenOriginalPriceSelected.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        tvYearlyPlanHalloweenOriginalPriceNormal.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG)

        monthlyPlan = findViewById(R.id.layout_plan_month)
        monthlyPlanNormal = monthlyPlan.findViewById(R.id.cl_month_normal)
        monthlyPlanSelected = monthlyPlan.findViewById(R.id.cl_month_selected)
        tvMonthlyPlanPriceNormal = monthlyPlan.findViewById(R.id.tv_price_normal)
        tvMonthlyPlanPriceSelected = monthlyPlan.findViewById(R.id.tv_price_selected)
        tvMonthlyPlanOriginalPriceNormal =
            monthlyPlan.findViewById(R.id.tv_original_price_normal)
        tvMonthlyPlanOriginalPriceSelected =
            monthlyPlan.findViewById(R.id.tv_original_price_selected)
        tvMonthlyPlanOriginalPriceNormal?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        tvMonthlyPlanOriginalPriceSelected?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        monthlyPlan.setOnClickListener(MonthlyPlanClickListener(this, 6))

        // INVISIBLE keeps the hidden yearly card's space, so the two yearly cards can trade places
        // without moving the weekly and monthly cards.
        if (isHalloweenPlanActive) {
            yearlyPlan.visibility = View.INVISIBLE
            yearlyPlanHalloween.visibility = View.VISIBLE
        } else {
            yearlyPlan.visibility = View.VISIBLE
            yearlyPlanHalloween.visibility = View.INVISIBLE
        }
        weeklyPlan.visibility = View.VISIBLE
        monthlyPlan.visibility = View.VISIBLE

        findViewById<ShimmerFrameLayout>(R.id.cl_subscribe_button).setOnClickListener(
            OnClickDispatcher(this, 7)
        )

        tvSubscribeBtnText = findViewById(R.id.tv_subscribe_button_text)
        tvSubscribeBtnDescription = findViewById(R.id.iv_subscribe_description)
        tvSubscribeRenewalDescription = findViewById(R.id.iv_subscribe_renewal_description)
        // Placeholder text shown until priceListener overwrites it with the store's formatted
        // price for the active yearly SKU.
        tvSubscribeBtnDescription.text = getString(
            R.string.christmas_promotion_store_btn_subscribe_description,
            if (isHalloweenPlanActive) "$39.99" else "$59.99"
        )

        findViewById<AppCompatTextView>(R.id.tv_terms_of_service).setOnClickListener(
            LinkClickListener(
                this,
                1
            )
        )
        findViewById<AppCompatTextView>(R.id.tv_privacy_policy).setOnClickListener(
            LinkClickListener(
                this,
                0
            )
        )

        // A caller can preselect a plan by SKU id; an unknown or missing id falls to the default
        // yearly plan.
        val highlightSku = intent.getStringExtra("highlight_sku")
        when (highlightSku) {
            "4.99usd_week" -> {
                selectPlan(PromotionPeriod.WEEKLY)
            }

            "5.99usd_month_discount" -> {
                selectPlan(PromotionPeriod.MONTHLY_XMAS_DISCOUNT)
            }

            "9.99usd_month_discount" -> {
                selectPlan(PromotionPeriod.MONTHLY_DISCOUNT)
            }

            "59.99usd_year_discount" -> {
                selectPlan(PromotionPeriod.YEARLY_DISCOUNT)
            }

            "39.99usd_year_xmas" -> {
                // This SKU and the two yearly-discount SKUs around it lead to the shared yearly
                // branch in selectPlan.
                selectPlan(PromotionPeriod.YEARLY_XMAS_DISCOUNT_3999)
            }

            "9.99usd_year_discount" -> {
                selectPlan(PromotionPeriod.YEARLY_XMAS_DISCOUNT)
            }

            "39.99usd_year" -> {
                selectPlan(PromotionPeriod.YEARLY_DISCOUNT_3999)
            }

            else -> {
                HalloweenActivityInterval.isInHalloweenIAPInterval()
                // Defaults to the yearly plan whose card is visible: the promotional one during
                // the interval, otherwise the regular one.
                selectPlan(if (isHalloweenPlanActive) PromotionPeriod.YEARLY_DISCOUNT_3999 else PromotionPeriod.YEARLY_DISCOUNT)
            }
        }

        // Saves when this screen was last shown, in milliseconds since the epoch.
        PrefsStore.putLong(this, "prefLastChristmasPromotionTimestamp", System.currentTimeMillis())
        PreferenceHelper.sync(this, "type_shared_preference")
        // Only launch-time sources set the flag that stops LaunchPromotionChecker from opening the
        // screen again at later launches.
        if (getFromSource() == "first_open" || getFromSource() == "openscreen") {
            PrefsStore.putBoolean(this, "prefHalloweenPromotionShownWhenLaunchApp", true)
        }
        // Checked again here, separately from isHalloweenPlanActive, to switch the title text and
        // show the date view.
        if (HalloweenActivityInterval.isInHalloweenIAPInterval()) {
            tvTopTitle.text = getString(R.string.halloween_promotion_store_premium)
            tvTopTitleShadow.text = getString(R.string.halloween_promotion_store_premium)
            tvDate.visibility = View.VISIBLE
        }
    }

    /**
     * The next screen starts after finishing, so closing this screen by any route that calls
     * finish opens the task list when the caller asked for it.
     */
    override fun finish() {
        super.finish()
        if (intent.getBooleanExtra("launch_task_list_activity", false)) {
            // All of this screen's extras, including from and highlight_sku, are passed along to
            // the task list screen.
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(
                this,
                Intent(this, PaintingTaskListActivity::class.java).putExtras(intent)
            )
        }
    }

    /**
     * The from extra names what opened the screen; initViews compares it with first_open and
     * openscreen.
     */
    override fun getFromSource(): String? {
        return intent?.getStringExtra("from")
    }

    override fun getPriceListener() = priceListener

    override fun getScreenName(): String {
        return "ChristmasPage"
    }

    /**
     * With disable_back set, the system back action does nothing, so the user leaves through the
     * close button.
     */
    override fun onBackPressed() {
        if (!intent.getBooleanExtra("disable_back", false)) {
            super.onBackPressed()
        }
    }

    /**
     * Each card has a normal and a selected view stacked in the same place; this shows exactly one
     * of them per visible card and hides both views of the yearly card not in use.
     */
    fun selectPlan(plan: PromotionPeriod) {
        when (plan) {
            // Monthly selected: the subscription description is hidden and the monthly plan
            // content and renewal text are shown.
            PromotionPeriod.MONTHLY_DISCOUNT -> {
                weeklyPlanNormal.visibility = View.VISIBLE
                weeklyPlanSelected.visibility = View.INVISIBLE
                yearlyPlanNormal.visibility = if (isHalloweenPlanActive) View.INVISIBLE else View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE
                yearlyPlanHalloweenNormal.visibility =
                    if (isHalloweenPlanActive) View.VISIBLE else View.INVISIBLE
                yearlyPlanHalloweenSelected.visibility = View.INVISIBLE
                monthlyPlanNormal.visibility = View.INVISIBLE
                monthlyPlanSelected.visibility = View.VISIBLE
                tvSubscribeBtnDescription.visibility = View.GONE
                planContentWeek.visibility = View.INVISIBLE
                planContentMonth.visibility = View.VISIBLE
                planContentYear.visibility = View.INVISIBLE
                tvSubscribeBtnText.text = getString(R.string.christmas_promotion_btn_subscribe)
                tvSubscribeRenewalDescription.setText(R.string.promotion_store_subscribe_button_description_monthly)
            }

            // Weekly selected: same layout as monthly but with the weekly content and renewal
            // text.
            PromotionPeriod.WEEKLY -> {
                weeklyPlanNormal.visibility = View.INVISIBLE
                weeklyPlanSelected.visibility = View.VISIBLE
                yearlyPlanNormal.visibility = if (isHalloweenPlanActive) View.INVISIBLE else View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE
                yearlyPlanHalloweenNormal.visibility =
                    if (isHalloweenPlanActive) View.VISIBLE else View.INVISIBLE
                yearlyPlanHalloweenSelected.visibility = View.INVISIBLE
                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE
                tvSubscribeBtnDescription.visibility = View.GONE
                planContentWeek.visibility = View.VISIBLE
                planContentMonth.visibility = View.INVISIBLE
                planContentYear.visibility = View.INVISIBLE
                tvSubscribeBtnText.text = getString(R.string.christmas_promotion_btn_subscribe)
                tvSubscribeRenewalDescription.setText(R.string.promotion_store_subscribe_button_description_weekly)
            }

            // All four yearly periods share one look; whether the regular or promotional yearly
            // card is highlighted depends on isHalloweenPlanActive, not on which yearly period was
            // passed.
            PromotionPeriod.YEARLY_DISCOUNT,
            PromotionPeriod.YEARLY_DISCOUNT_3999,
            PromotionPeriod.YEARLY_XMAS_DISCOUNT,
            PromotionPeriod.YEARLY_XMAS_DISCOUNT_3999 -> {
                weeklyPlanNormal.visibility = View.VISIBLE
                weeklyPlanSelected.visibility = View.INVISIBLE
                yearlyPlanNormal.visibility = View.INVISIBLE
                yearlyPlanSelected.visibility = if (isHalloweenPlanActive) View.INVISIBLE else View.VISIBLE
                yearlyPlanHalloweenNormal.visibility = View.INVISIBLE
                yearlyPlanHalloweenSelected.visibility =
                    if (isHalloweenPlanActive) View.VISIBLE else View.INVISIBLE
                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE
                // The price description is visible only for yearly plans.
                tvSubscribeBtnDescription.visibility = View.VISIBLE
                planContentWeek.visibility = View.INVISIBLE
                planContentMonth.visibility = View.INVISIBLE
                planContentYear.visibility = View.VISIBLE
                tvSubscribeBtnText.text =
                    getString(R.string.christmas_promotion_store_btn_subscribe_year)
                tvSubscribeRenewalDescription.setText(R.string.promotion_store_subscribe_button_description_yearly)
            }

            else -> {
            }
        }

        // Asks each card to be laid out again after its child visibility changed.
        weeklyPlan.requestLayout()
        yearlyPlan.requestLayout()
        monthlyPlan.requestLayout()
        yearlyPlanHalloween.requestLayout()
        // Set last, after the views reflect the plan.
        selectedPlan = plan
    }

    /**
     * Overrides the base hook with no action for this screen.
     */
    override fun onStateChanged(state: Int) {
    }

    /**
     * Reports each touch to DetectTouchUtils before normal dispatch; the returned result is the
     * platform's.
     */
    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.activityOnTouch("bolts", me)
        return super.dispatchTouchEvent(me)
    }

    companion object {
        /**
         * Per-process flag read by LaunchPromotionChecker; while true, the checker returns false.
         */
        @JvmField
        var hasShownPromotion = false

        /**
         * Starts an activity from any context; a null intent is ignored, and each intent is passed
         * to BrandSafetyUtils.detectAdClick before it starts.
         */
        @JvmStatic
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(
            context: Context,
            intent: Intent?
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }
}
