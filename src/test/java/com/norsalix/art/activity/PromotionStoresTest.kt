/*
 * Robolectric tests drive the Christmas and Halloween promotion pages and stores. They check the
 * prices each plan row shows and that a subscribe or product click logs a purchase whose result is
 * "fail", while the user stays not premium and owns nothing. Another test checks which promotion
 * page the app's entries open as the clock moves. Purchases are read back from AnalyticsHolder's
 * event list through lastPurchase. Each activity is built with Robolectric's setup, so it is
 * created, started and resumed before any assertion.
 */
package com.norsalix.art.activity

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.BillingViewModel
import com.ixvonix.lib.PrefsStore
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.billing.BillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class PromotionStoresTest {

    /**
     * Application context used to build intents and to query premium state after a purchase
     * attempt.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Looks up the plan row first and the TextView inside it second, because each plan row reuses
     * the same child ids such as tv_price_normal.
     */
    private fun text(v: View, plan: Int, id: Int) = v.findViewById<View>(plan).findViewById<TextView>(id).text.toString()

    /**
     * Walks AnalyticsHolder.events from the end to the latest pair whose name ends in "_purchase"
     * and returns its "result" string; if no such event was logged, last throws and the test
     * fails.
     */
    private fun lastPurchase() = AnalyticsHolder.events.last { it.first.endsWith("_purchase") }.second.getString("result")

    @Test
    fun christmasPageListsThePlansAndASubscriptionEndsUnpaid() {
        // setClass replaces the component the intent builder put in, so the same builder also
        // serves the Halloween page further down.
        val intent = ChristmasPromotionActivity.createIntent(app, true).setClass(app, ChristmasPromotionActivity::class.java)
        val activity = Robolectric.buildActivity(ChristmasPromotionActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        assertEquals("$4.99", text(root, R.id.layout_plan_week, R.id.tv_price_normal))
        assertEquals("$12.99", text(root, R.id.layout_plan_month, R.id.tv_price_normal))
        assertEquals("$89.99", text(root, R.id.layout_plan_year, R.id.tv_price_selected))
        // The original year price shown is exactly twice the selected one: 2 × 89.99 = 179.98.
        assertEquals("$179.98", text(root, R.id.layout_plan_year, R.id.tv_original_price_selected))

        // The subscribe button leads to a purchase that is logged as "fail" and leaves premium
        // off.
        activity.findViewById<View>(R.id.cl_subscribe_button).performClick()
        assertEquals("fail", lastPurchase())
        assertFalse(BillingViewModel.isPremium(app))
        // disable_back keeps the page open on back.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun christmasStoreListsHintPacksAndAPurchaseGrantsNothing() {
        val activity = Robolectric.buildActivity(ChristmasPromotionStoreActivity::class.java).setup().get()
        // The store exposes its action labels as nullable properties, so each read needs a
        // non-null assertion.
        assertEquals("$1.99", activity.tvPlan12Action!!.text.toString())
        assertEquals("$5.99", activity.tvPlan50Action!!.text.toString())
        assertEquals("$9.99", activity.tvUnlimitedAction!!.text.toString())
        assertEquals("$6.99", activity.tvRemoveAdAction!!.text.toString())

        // Buying the 50-hint pack fails, so the hint animation must stay hidden and the billing
        // service must report no owned products.
        activity.hintPlan50!!.performClick()
        assertEquals("fail", lastPurchase())
        assertEquals(View.GONE, activity.hintAnimation.visibility)
        assertTrue(BillingService.ownedProducts().isEmpty())
    }

    /** The interval is instrumented, so it reads Robolectric's clock: October 1970, then December. */
    @Test
    @Config(instrumentedPackages = ["com.norsalix.art.model.HalloweenActivityInterval"])
    fun theAppsStartAndTheEntriesOpenTheHalloweenPageInItsIntervalAndTheChristmasPageOutside() {
        // 15 October 1970 on Robolectric's clock falls inside the Halloween interval.
        SystemClock.setCurrentTimeMillis(GregorianCalendar(1970, Calendar.OCTOBER, 15).timeInMillis)
        // Forces the remote config flag through the prefs override prefix, so MainActivity opens a
        // promotion page at start without a fetched config.
        PrefsStore.putString(app, FirebaseRemoteConfigManager.FORCE_VALUE_PREFIX + "show_openapp_subscription_page", "on")
        // The page is read from the intent MainActivity started, not from a running activity.
        val page = shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).nextStartedActivity
        assertEquals(HalloweenPromotionActivity::class.java.name, page.component!!.className)
        assertEquals("openscreen", page.getStringExtra("from"))
        // Builds a fresh settings screen on each call and taps remove ads, so each call sees the
        // clock as it is at that moment; it returns the activity so its shadow can report the
        // started intent.
        val removeAds = { Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { it.findViewById<View>(R.id.tv_remove_ads).performClick() } }
        assertEquals(HalloweenPromotionActivity::class.java.name, shadowOf(removeAds()).nextStartedActivity.component!!.className)

        // 15 December lies outside the Halloween interval, so the same entry now opens the
        // Christmas page.
        SystemClock.setCurrentTimeMillis(GregorianCalendar(1970, Calendar.DECEMBER, 15).timeInMillis)
        assertEquals(ChristmasPromotionActivity::class.java.name, shadowOf(removeAds()).nextStartedActivity.component!!.className)
    }

    @Test
    fun halloweenPageListsItsPlansSubscribesUnpaidAndCloses() {
        // Passing a product id preselects the plan it names; here that is the monthly discount,
        // shown as $9.99 against $12.99/month.
        val intent = ChristmasPromotionActivity.createIntent(app, false, "9.99usd_month_discount").setClass(app, HalloweenPromotionActivity::class.java)
        val activity = Robolectric.buildActivity(HalloweenPromotionActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        assertEquals(com.ixvonix.lib.PromotionPeriod.MONTHLY_DISCOUNT, activity.selectedPlan)
        assertEquals("$9.99", text(root, R.id.layout_plan_month, R.id.tv_price_selected))
        assertEquals("$12.99/month", text(root, R.id.layout_plan_month, R.id.tv_original_price_selected))

        // Tapping the week row moves the selection, which the weekly selection marker shows.
        activity.findViewById<View>(R.id.layout_plan_week).performClick()
        assertEquals(View.VISIBLE, activity.weeklyPlanSelected.visibility)
        activity.findViewById<View>(R.id.cl_subscribe_button).performClick()
        assertEquals("fail", lastPurchase())
        assertFalse(BillingViewModel.isPremium(app))
        // Unlike the Christmas page's back press, the close button finishes the page.
        activity.ivCloseBtn.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun halloweenStoreListsItsProductsAndItsPlanSubscribesUnpaid() {
        val activity = Robolectric.buildActivity(HalloweenPromotionStoreActivity::class.java).setup().get()
        // The hint row and the year plan share one screen, so each lookup goes through its row id.
        assertEquals("$5.99", activity.findViewById<View>(R.id.hint_plan50).findViewById<TextView>(R.id.tv_action).text.toString())
        assertEquals("$59.99", text(activity.window.decorView, R.id.layout_plan_year, R.id.tv_price_selected))
        activity.findViewById<View>(R.id.cl_subscribe_button).performClick()
        assertEquals("fail", lastPurchase())
        assertFalse(BillingViewModel.isPremium(app))
    }

    @Test
    fun theStoresWatchAdRowGrantsHintsFromTheAdLoadedAsItOpens() {
        // The reward ad is loaded while the store opens, so a tap on the ad row grants the ad's
        // hint count at once, without waiting.
        val activity = Robolectric.buildActivity(ChristmasPromotionStoreActivity::class.java).setup().get()
        activity.hintPlanAd!!.performClick()
        assertEquals(com.ixvonix.lib.MerchandiseStore.AD_HINTS, activity.hintRewardViewModel!!.hintCount.value)
    }
}
