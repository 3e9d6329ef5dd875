/*
 * Robolectric tests of the add-widget guide screen and the painting home-screen widget. The first
 * test seeds both waiting-reward flags in Prefs, opens AddWidgetActivity, and clicks its ad and
 * hint rows to check that each reward pays out once. The second places widgets through the shadow
 * AppWidgetManager, waits for a widget to fill from the rule's server copy, and checks which
 * reward flags a first and a later widget leave. The third round-trips CurrentDailyTask and
 * WidgetDataInfo through LoganSquare. Prefs on the application context is the state all three read
 * and write; ContentServerRule starts a fresh server before each test and stops it after.
 */
package com.norsalix.art.activity

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.bluelinelabs.logansquare.LoganSquare
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.Prefs
import com.ixvonix.lib.RewardViewModel
import com.norsalix.art.ContentServerRule
import com.norsalix.art.activity.fragment.RewardDialogFragment
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.viewmodel.CurrentDailyTask
import com.norsalix.art.waitFor
import com.norsalix.art.widget.PaintingWidgetProvider
import com.norsalix.art.widget.WidgetDataInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AddWidgetActivityTest {

    /**
     * The application context is the one the screens use for Prefs, so values written or read here
     * are the same ones the activity and widget see.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @get:Rule val content = ContentServerRule()

    /**
     * The default of 0 makes a fresh store read as zero. The test's expected totals count up from
     * there: 3 after the ad reward, then 5 after the hint reward.
     */
    private fun hints() = Prefs.getInt(app, RewardViewModel.KEY_HINT_COUNT, 0)

    @Test
    fun showsTheGuideAndGrantsEachWaitingRewardOnce() {
        // A placed widget leaves both rewards waiting.
        Prefs.putBoolean(app, "prefAddWidgetAdReward", true)
        // Both flags are written before setup(). The selected state asserted on the ad row right
        // after setup only holds if they are already in place when the screen is created.
        Prefs.putBoolean(app, "prefAddWidgetHintReward", true)
        // setup() drives create, start, resume and visible, so the views are attached and
        // findViewById can reach them.
        val controller = Robolectric.buildActivity(AddWidgetActivity::class.java, Intent(app, AddWidgetActivity::class.java)).setup()
        val activity = controller.get()
        assertEquals("Paint by Number Widget", activity.findViewById<TextView>(R.id.tv_widget_name).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tv_step3).text.contains("Paint by Number Widget"))
        // Only opening the page sets this flag; nothing else in the test writes it.
        assertTrue(Prefs.getBoolean(app, "prefIsOpenWidgetPage", false))

        val adView = activity.findViewById<android.view.View>(R.id.view_ad)
        // Selected marks the ad reward as still waiting. It must read false once the reward is
        // paid, as checked further down.
        assertTrue(adView.isSelected)
        adView.performClick()
        // The click only posts the dialog's fragment transaction. Without idling the looper,
        // findFragmentByTag returns null and the cast throws.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("widget_ad_reward") as RewardDialogFragment
        // The dialog offers 3 hints, which is the amount the count rises by, from 0 to 3, after
        // watching.
        assertEquals(3, dialog.amount)
        // Watch plays the rewarded ad through the ad stand-in; its pay-out credits the hints once.
        dialog.requireView().findViewById<android.view.View>(R.id.btn_watch).performClick()
        // This lets the posted payout and the dialog's dismissal run before the count and the
        // fragment are checked.
        ShadowLooper.idleMainLooper()
        assertEquals(3, hints())
        assertNull(activity.supportFragmentManager.findFragmentByTag("widget_ad_reward"))
        assertFalse(adView.isSelected)
        // A second click on the paid-out ad row must open no dialog at all.
        adView.performClick()
        ShadowLooper.idleMainLooper()
        assertNull(activity.supportFragmentManager.findFragmentByTag("widget_ad_reward"))

        val hintView = activity.findViewById<android.view.View>(R.id.view_hint)
        // There are two clicks, but the expected total is the 3 from the ad plus one hint payout,
        // and the flag ends false. This shows the second click pays nothing.
        hintView.performClick()
        hintView.performClick()
        assertEquals(5, hints())
        assertFalse(Prefs.getBoolean(app, "prefAddWidgetHintReward", true))

        activity.findViewById<android.view.View>(R.id.iv_back).performClick()
        // The back arrow only finishes the activity; no other screen is started.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPlacedWidgetShowsTheDaysPictureOpensItAndTheFirstLeavesBothRewards() {
        // createWidgets binds one widget id to PaintingWidgetProvider with the given layout and
        // returns that id; single() fails if any other count comes back.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidgets(PaintingWidgetProvider::class.java, R.layout.widget_painting, 1).single()
        // Placing a widget is what sets both flags here, whereas the first test wrote them by
        // hand.
        assertTrue(Prefs.getBoolean(app, "prefAddWidgetAdReward", false))
        assertTrue(Prefs.getBoolean(app, "prefAddWidgetHintReward", false))
        val widget = widgets.getViewFor(id)
        // The picture arrives asynchronously from the rule's server, so the shared waitFor pumps
        // the main looper until the title is filled, failing after ten seconds.
        waitFor("the widget's picture") { widget.findViewById<TextView>(R.id.tv_widget_title).text.isNotEmpty() }
        // The title and the picture come from the stub files the rule copied for this test.
        assertEquals("Cat", widget.findViewById<TextView>(R.id.tv_widget_title).text.toString())
        assertNotNull((widget.findViewById<ImageView>(R.id.iv_widget_picture).drawable as BitmapDrawable).bitmap)
        widget.performClick()
        // Clicking the widget starts PaintingTaskActivity with the picture's id as EXTRA_ID.
        // nextStartedActivity takes that intent off Robolectric's queue.
        assertEquals("cat", shadowOf(app).nextStartedActivity.getStringExtra(PaintingTaskActivity.EXTRA_ID))

        // Once claimed, they don't come back with a second widget.
        Prefs.putBoolean(app, "prefAddWidgetAdReward", false)
        // Both flags are cleared here as if the rewards had been claimed, before a second widget
        // is placed.
        Prefs.putBoolean(app, "prefAddWidgetHintReward", false)
        val second = widgets.getViewFor(widgets.createWidgets(PaintingWidgetProvider::class.java, R.layout.widget_painting, 1).single())
        // Placing the second widget must leave both flags false. The || fails the test if either
        // flag comes back.
        assertFalse(Prefs.getBoolean(app, "prefAddWidgetAdReward", true) || Prefs.getBoolean(app, "prefAddWidgetHintReward", true))
        // Waiting also lets the second widget's load finish before the rule stops the server.
        waitFor("the second widget's picture") { second.findViewById<TextView>(R.id.tv_widget_title).text.isNotEmpty() }
    }

    @Test
    fun widgetAndDailyTaskDataReadBackEqualThroughTheirMappers() {
        // Equality after serialize and parse depends on CurrentDailyTask's equals covering date
        // and count.
        val task = CurrentDailyTask().apply { date = "2024-05-01"; count = 3 }
        assertEquals(task, LoganSquare.parse(LoganSquare.serialize(task), CurrentDailyTask::class.java))
        // A JSON array where an object is expected parses to null rather than throwing.
        assertNull(LoganSquare.parse("[1]", CurrentDailyTask::class.java))

        // Every field gets a non-default value, so a field the mapper dropped or misread would
        // break the equality below.
        val brief = PaintingTaskBrief(id = "cat", preview = "cat.svg", diamondPrice = 20, isNew = true, tags = listOf("animals"),
            executeStatus = ExecuteStatus.Processing, percentage = 40, title = "Cat", isAnimTask = true, completeCount = 2,
            resourceTotal = 5, unlockType = 1, themeKey = "seaside", themeName = "Seaside", themeBrief = "b", themePreview = "p",
            moduleKey = "m", moduleEventLastUpdateTime = 9L)
        val widget = WidgetDataInfo().apply { widgetId = 7; this.task = brief }
        assertEquals(widget, LoganSquare.parse(LoganSquare.serialize(widget), WidgetDataInfo::class.java))
        // The task is left unset here, so the null task must also survive the round trip.
        val empty = WidgetDataInfo().apply { widgetId = 8 }
        assertEquals(empty, LoganSquare.parse(LoganSquare.serialize(empty), WidgetDataInfo::class.java))
    }
}
