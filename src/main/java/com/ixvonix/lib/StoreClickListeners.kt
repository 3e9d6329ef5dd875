package com.ixvonix.lib

import android.annotation.SuppressLint
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.norsalix.art.activity.ChristmasPromotionStoreActivity
import com.norsalix.art.activity.HalloweenPromotionActivity

// Click listeners and runnables of the promotion pages and stores, each chosen by (target, caseId).

/** Case 3: the Christmas store's subscribe button buys the selected plan. */
class SubscribeClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            3 -> {
                val activity = target as ChristmasPromotionStoreActivity
                val plan = activity.selectedPlan ?: return
                AnalyticsHolder.logEvent(BundleFactory.create("btn_text", plan.name.lowercase()), activity.getEventPrefix() + "_onClick")
                if (activity.isResumedCompat()) activity.purchase(plan.productId) else activity.toBePurchased = plan.productId
            }
        }
    }
}

/** Case 5: the Christmas store's terms of service. */
class TermsOfServiceClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            5 -> (target as ChristmasPromotionStoreActivity).openTermsOfService()
        }
    }
}

/** The privacy link; the merged click handler opens it. */
class PrivacyPolicyClickListener(target: Any, caseId: Int) : View.OnClickListener by OnClickDispatcher(target, caseId)

/** Takes every touch, so nothing beneath the loading overlay can be tapped. */
class BlockingTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}

/** Case 8 of CloseClickListener: the Halloween page's close button. */
fun closeHalloweenPage(activity: HalloweenPromotionActivity) {
    activity.onStoreClosed()
    activity.finish()
}

/** The Halloween page's links: 1 terms of service, 0 privacy policy. */
class LinkClickListener(val target: HalloweenPromotionActivity, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId == 1) target.openTermsOfService() else target.openPrivacyPolicy()
    }
}

/** Case 6: the Halloween page's monthly card. */
class MonthlyPlanClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            6 -> selectHalloweenPlan(target as HalloweenPromotionActivity, PromotionPeriod.MONTHLY_DISCOUNT, "month")
        }
    }
}

/** Case 6: the Halloween page's yearly card. */
class YearlyPlanClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            6 -> selectHalloweenPlan(target as HalloweenPromotionActivity, PromotionPeriod.YEARLY_DISCOUNT, "year")
        }
    }
}

/** Case 7: the Halloween page's Halloween yearly card. */
class YearlyHalloweenClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            7 -> selectHalloweenPlan(target as HalloweenPromotionActivity, PromotionPeriod.YEARLY_DISCOUNT_3999, "year")
        }
    }
}

private fun selectHalloweenPlan(activity: HalloweenPromotionActivity, plan: PromotionPeriod, label: String) {
    activity.selectPlan(plan)
    val bundle = BundleFactory.create("btn_text", label)
    bundle.putString("from", activity.getFromSource())
    AnalyticsHolder.logEvent(bundle, activity.getScreenName() + "_onClick")
}

/** Paints a laid-out title with the promotion's gold gradient, top to bottom. */
internal fun paintGoldTitle(title: androidx.appcompat.widget.AppCompatTextView) {
    title.paint.shader = LinearGradient(
        0f, 0f, 0f, title.measuredHeight.toFloat(),
        intArrayOf(0xFFF5B003.toInt(), 0xFFFF8C00.toInt()), null, Shader.TileMode.CLAMP
    )
    title.invalidate()
}

/** Case 24: the Christmas store's title gets its gradient once laid out. */
class TopTitleRunnable(val target: Any, val caseId: Int) : Runnable {
    override fun run() {
        when (caseId) {
            24 -> paintGoldTitle((target as ChristmasPromotionStoreActivity).tvTopTitle)
        }
    }
}

/** Case 7: the Halloween page's title gets its gradient, and its shadow the title's size. */
class TitleRunnable(val target: Any, val caseId: Int) : Runnable {
    override fun run() {
        when (caseId) {
            7 -> {
                val activity = target as HalloweenPromotionActivity
                paintGoldTitle(activity.tvTopTitle)
                activity.tvTopTitleShadow.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.tvTopTitle.textSize)
            }
        }
    }
}
