/*
 * Shows a holiday subscription offer with weekly, monthly and yearly plans and starts the purchase
 * of the chosen one. createIntent picks which store screen to open and packs the launch options
 * into extras, which initViews, finish and onBackPressed read back later. initViews binds every
 * view, marks one plan as chosen through selectPlan and records when the offer was shown. Prices
 * come in later through priceListener and replace the text shown until then. The subscribe button
 * maps selectedPlan to a product key and either buys now or stores it in toBePurchased.
 */
package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Build
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.coloring.book.color.by.numbers.painting.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.FontResources
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.PromotionPeriod
import com.ixvonix.lib.ProductPrice
import com.ixvonix.lib.Prefs
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger

class ChristmasPromotionActivity : BaseHintStoreActivity() {

    companion object IntentFactory {

        /**
         * Builds the launch intent; with from defaulting to "vip" and highlightSku or extras left
         * null, the matching extras are simply left out.
         */
        fun createIntent(
            context: Context,
            disableBack: Boolean,
            highlightSku: String? = null,
            extras: Intent? = null,
            from: String = "vip"
        ): Intent {
            // When this flag is set, the returned intent targets the Halloween store screen and
            // none of the extras below are put on it.
            val christmas = BaseHintStoreActivity.useHalloweenStore

            return if (christmas) {
                Intent(context, HalloweenPromotionStoreActivity::class.java)
            } else {
                // The class is chosen at launch time, so the same extras go to either screen.
                // Because putExtras(it) runs last, keys in the caller's extras override these
                // defaults; passing launch_task_list_activity=true there, for example, turns on
                // the chaining in finish.
                Intent(
                    context,
                    if (AppConfig.halloweenStore)
                        HalloweenPromotionActivity::class.java
                    else
                        ChristmasPromotionActivity::class.java
                ).apply {
                    putExtra("immediate_result", true)
                    putExtra("disable_back", disableBack)
                    putExtra("from", from)
                    putExtra("launch_task_list_activity", false)
                    highlightSku?.let { putExtra("highlight_sku", it) }
                    extras?.let { putExtras(it) }
                }
            }
        }

        // Starts the activity through SafeDK so that ad clicks can be detected
        @JvmStatic
        fun safeDkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored rather than started.
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }

    lateinit var tvTopTitle: AppCompatTextView
    lateinit var weeklyPlan: View
    lateinit var weeklyPlanNormal: View
    lateinit var weeklyPlanSelected: View
    lateinit var tvWeeklyPlanPriceNormal: AppCompatTextView
    lateinit var tvWeeklyPlanPriceSelected: AppCompatTextView
    lateinit var yearlyPlan: View
    lateinit var yearlyPlanNormal: View
    lateinit var yearlyPlanSelected: View
    lateinit var tvYearlyPlanPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanPriceSelected: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceSelected: AppCompatTextView
    lateinit var monthlyPlan: View
    lateinit var monthlyPlanNormal: View
    lateinit var monthlyPlanSelected: View
    lateinit var tvMonthlyPlanPriceNormal: AppCompatTextView
    lateinit var tvMonthlyPlanPriceSelected: AppCompatTextView
    lateinit var tvSubscribeBtnText: AppCompatTextView
    lateinit var tvSubscribeBtnDescription: AppCompatTextView
    lateinit var tvSubscribeRenewalDescription: AppCompatTextView
    lateinit var planContentVip: View
    lateinit var planContentSvip: View

    /**
     * Set only by selectPlan; initViews always calls selectPlan, so after setup this is never null
     * in practice.
     */
    var selectedPlan: PromotionPeriod? = null

    /**
     * Each price that arrives overwrites both the normal and the selected copy of a plan's price
     * text, so toggling plans never shows a stale value. Keys other than the three product ids are
     * skipped.
     */
    private val priceListener = PriceListener { priceMap: HashMap<String, ProductPrice> ->
        priceMap.forEach {
            when (it.key) {
                "4.99usd_week" -> {
                    tvWeeklyPlanPriceNormal.text = it.value.localizedPrice()
                    tvWeeklyPlanPriceSelected.text = it.value.localizedPrice()
                }

                "12.99usd_month" -> {
                    tvMonthlyPlanPriceNormal.text = it.value.localizedPrice()
                    tvMonthlyPlanPriceSelected.text = it.value.localizedPrice()
                }

                "89.99usd_year" -> {
                    tvYearlyPlanPriceNormal.text = it.value.localizedPrice()
                    tvYearlyPlanPriceSelected.text = it.value.localizedPrice()

                    // The crossed-out original price is derived from the yearly numeric amount,
                    // not from the localized string.
                    val originalPrice = BaseHintStoreActivity.formatOriginalPrice(
                        this,
                        it.value.priceAmount()
                    )
                    tvYearlyPlanOriginalPriceNormal.text = originalPrice
                    tvYearlyPlanOriginalPriceSelected.text = originalPrice

                    // Replaces the placeholder set in initViews with the real localized yearly
                    // price.
                    tvSubscribeBtnDescription.text = getString(R.string.christmas_promotion_store_btn_subscribe_description, it.value.localizedPrice())
                }
            }
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_christmas_promotion)

        // 关闭按钮
        findViewById<AppCompatImageView>(R.id.iv_close_btn).apply {
            setOnClickListener {
                finish()
            }
        }

        // 高亮标题字体
        tvTopTitle = findViewById<AppCompatTextView>(R.id.tv_top_title).apply {
            typeface = FontResources.getTypeface(this@ChristmasPromotionActivity, "Exo2-Black.ttf")
            // Deferred with post because measuredHeight is still 0 before the first layout; a
            // gradient built then would span zero height. invalidate redraws the text once the
            // shader is attached.
            post {
                val shader = LinearGradient(
                    0f, 0f, 0f, measuredHeight.toFloat(),
                    intArrayOf(0xFFF5B003.toInt(), 0xFFFF8C00.toInt()),
                    null,
                    Shader.TileMode.CLAMP
                )
                getPaint().shader = shader
                invalidate()
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_top_title_shadow).typeface =
            FontResources.getTypeface(this, "Exo2-Black.ttf")

        // Plan 1 Content
        planContentVip = findViewById<View>(
            resources.getIdentifier(
                "cl_plan_content_vip",
                "id",
                packageName
        ))

        // Plan 2 Content
        planContentSvip = findViewById<View>(
            resources.getIdentifier(
                "cl_plan_content_svip",
                "id",
                packageName
        ))

        // Weekly
        weeklyPlan = findViewById(R.id.layout_plan_week)
        weeklyPlanNormal = weeklyPlan.findViewById(R.id.cl_week_normal)
        weeklyPlanSelected = weeklyPlan.findViewById(R.id.cl_week_selected)
        // Each plan layout reuses the same child ids (tv_price_normal and so on), so they must be
        // looked up within that plan's view, not through the activity.
        tvWeeklyPlanPriceNormal = weeklyPlan.findViewById(R.id.tv_price_normal)
        tvWeeklyPlanPriceSelected = weeklyPlan.findViewById(R.id.tv_price_selected)
        weeklyPlan.setOnClickListener { selectPlan(PromotionPeriod.WEEKLY) }

        // Yearly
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
        // 加中划线
        tvYearlyPlanOriginalPriceSelected.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvYearlyPlanOriginalPriceNormal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        // Monthly
        monthlyPlan = findViewById(R.id.layout_plan_month)
        monthlyPlanNormal = monthlyPlan.findViewById(R.id.cl_month_normal)
        monthlyPlanSelected = monthlyPlan.findViewById(R.id.cl_month_selected)
        tvMonthlyPlanPriceNormal = monthlyPlan.findViewById(R.id.tv_price_normal)
        tvMonthlyPlanPriceSelected = monthlyPlan.findViewById(R.id.tv_price_selected)
        monthlyPlan.setOnClickListener {
            selectPlan(PromotionPeriod.MONTHLY)
        }

        // 订阅按钮
        findViewById<ShimmerFrameLayout>(R.id.cl_subscribe_button)
            .setOnClickListener {
                // A null or unmatched selectedPlan falls through to the monthly product.
                val sku = when (selectedPlan) {
                    PromotionPeriod.WEEKLY -> "4.99usd_week"
                    PromotionPeriod.YEARLY -> "89.99usd_year"
                    else -> "12.99usd_month"
                }
                // When the activity is not resumed, the key is only stored in toBePurchased and no
                // purchase starts here.
                if (isResumedCompat()) {
                    purchase(sku)
                } else {
                    toBePurchased = sku
                }
            }

        tvSubscribeBtnText = findViewById(R.id.tv_subscribe_button_text)
        tvSubscribeBtnDescription = findViewById(R.id.iv_subscribe_description)
        tvSubscribeRenewalDescription = findViewById(R.id.iv_subscribe_renewal_description)
        // Placeholder price shown until priceListener delivers the yearly price.
        tvSubscribeBtnDescription.text = getString(R.string.christmas_promotion_store_btn_subscribe_description, "\$59.99")

        // 条款
        findViewById<AppCompatTextView>(R.id.tv_terms_of_service).setOnClickListener {
            launchUrl(AppConfig.TERMS_URL)
        }
        findViewById<AppCompatTextView>(R.id.tv_privacy_policy).setOnClickListener {
            launchUrl(AppConfig.PRIVACY_URL)
        }

        // Missing or unknown highlight_sku values preselect the yearly plan, which also sets
        // selectedPlan before any click.
        when (intent.getStringExtra("highlight_sku")) {
            "4.99usd_week" -> selectPlan(PromotionPeriod.WEEKLY)
            "12.99usd_month" -> selectPlan(PromotionPeriod.MONTHLY)
            "89.99usd_year" -> selectPlan(PromotionPeriod.YEARLY)
            else -> selectPlan(PromotionPeriod.YEARLY)
        }

        // 保存最后一次出圣诞弹窗的时间
        val currentTimeMillis = System.currentTimeMillis()
        // The timestamp is written under the same key on both paths; below API 26 it goes through
        // Prefs, otherwise straight into the private "misc_prefs" file.
        if (Build.VERSION.SDK_INT < 26) {
            Prefs.putLong("prefLastChristmasPromotionTimestamp", currentTimeMillis)
        } else {
            applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                .edit().putLong("prefLastChristmasPromotionTimestamp", currentTimeMillis).apply()
        }

        PreferenceHelper.refresh(this, "type_shared_preference")
    }

    override fun getFromSource(): String? {
        return intent?.getStringExtra("from")
    }

    /**
     * Each branch shows the selected card for one plan and the normal card for the other two.
     * INVISIBLE keeps the hidden card's space, so the row does not shift. Only the yearly choice
     * shows the price description line and the svip content block; weekly and monthly share the
     * vip block and button text and differ only in the renewal note.
     */
    fun selectPlan(plan: PromotionPeriod) {
        when (plan) {
            PromotionPeriod.WEEKLY -> {
                weeklyPlanNormal.visibility = View.INVISIBLE
                weeklyPlanSelected.visibility = View.VISIBLE
                yearlyPlanNormal.visibility = View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE
                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE
                tvSubscribeBtnDescription.visibility = View.GONE
                planContentVip.visibility = View.VISIBLE
                planContentSvip.visibility = View.INVISIBLE
                tvSubscribeBtnText.text = getString(R.string.christmas_promotion_btn_subscribe)
                tvSubscribeRenewalDescription.setText(R.string.promotion_store_subscribe_button_description_weekly)
            }

            PromotionPeriod.YEARLY -> {
                weeklyPlanNormal.visibility = View.VISIBLE
                weeklyPlanSelected.visibility = View.INVISIBLE
                yearlyPlanNormal.visibility = View.INVISIBLE
                yearlyPlanSelected.visibility = View.VISIBLE
                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE
                tvSubscribeBtnDescription.visibility = View.VISIBLE
                planContentVip.visibility = View.INVISIBLE
                planContentSvip.visibility = View.VISIBLE
                tvSubscribeBtnText.text = getString(R.string.christmas_promotion_store_btn_subscribe_year)
                tvSubscribeRenewalDescription.setText(R.string.promotion_store_subscribe_button_description_yearly)
            }

            PromotionPeriod.MONTHLY -> {
                weeklyPlanNormal.visibility = View.VISIBLE
                weeklyPlanSelected.visibility = View.INVISIBLE
                yearlyPlanNormal.visibility = View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE
                monthlyPlanNormal.visibility = View.INVISIBLE
                monthlyPlanSelected.visibility = View.VISIBLE
                tvSubscribeBtnDescription.visibility = View.GONE
                planContentVip.visibility = View.VISIBLE
                planContentSvip.visibility = View.INVISIBLE
                tvSubscribeBtnText.text = getString(R.string.christmas_promotion_btn_subscribe)
                tvSubscribeRenewalDescription.setText(R.string.promotion_store_subscribe_button_description_monthly)
            }

            else -> {}
        }

        // Each of the three plan layouts asks for a new layout pass after its children change
        // visibility.
        weeklyPlan.requestLayout()
        yearlyPlan.requestLayout()
        monthlyPlan.requestLayout()
        // Assigned after the switch, so the subscribe button always reads the most recent choice.
        selectedPlan = plan
    }

    override fun getScreenName() = "ChristmasPage"

    /**
     * Intentionally empty: state changes need no handling here.
     */
    override fun onStateChanged(state: Int) {
    }

    /**
     * Hands priceListener to the base class through this override; this class never calls it
     * directly.
     */
    override fun getPriceListener(): PriceListener? {
        return priceListener
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Each touch is reported to the SafeDK detector before normal dispatch, and the result of
        // normal dispatch is returned unchanged.
        DetectTouchUtils.activityOnTouch("bolts", event)
        return super.dispatchTouchEvent(event)
    }

    override fun finish() {
        // The plain finish runs first, so the follow-up screen opens after this one has finished.
        super.finish()

        // Defaults to false and createIntent also writes false, so this only fires when a caller's
        // extras set it to true. The new screen then receives all of this intent's extras.
        if (intent.getBooleanExtra("launch_task_list_activity", false)) {
            safeDkStartActivity(
                this, 
                Intent(this, PaintingTaskListActivity::class.java).putExtras(intent))
        }
    }

    override fun onBackPressed() {
        // With disable_back set, back presses are swallowed entirely; the close button still calls
        // finish.
        if (!intent.getBooleanExtra("disable_back", false)) {
            super.onBackPressed()
        }
    }
}
