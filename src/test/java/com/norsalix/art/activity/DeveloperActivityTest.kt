/*
 * Robolectric tests of the developer screen. A @Before forces the remote admin_version_code to 1,
 * which lets this build in, and resets the low-device flag. Each test then opens the screen with
 * open() and clicks rows to check the granted counts, intents routed through MainActivity, the
 * low-device switch, event reporting, the dialogs rows open, the test push, and clearing a forced
 * remote value. Forced values and counts live in shared preferences, and MyAutoPaintManager and
 * the PaintingApplication flags are process-wide statics. The auto-paint and low-device tests
 * switch back what they turn on.
 */
package com.norsalix.art.activity

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.ContextHolder
import com.ixvonix.lib.DimensionUtils
import com.ixvonix.lib.ForceValueAdapter
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.RewardViewModel
import com.elrotix.app.model.PushMsgContent
import com.norsalix.art.PaintingApplication
import com.norsalix.art.service.LocalPushJobService
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeveloperActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * A forced remote value is a preference stored under FORCE_VALUE_PREFIX plus the key. commit()
     * writes it synchronously, so it is in place before open() builds the activity.
     */
    private fun forceAdminVersion(value: String) = ContextHolder.getPreferences().edit()
        .putString(FirebaseRemoteConfigManager.FORCE_VALUE_PREFIX + "admin_version_code", value).commit()

    /**
     * setup() returns the activity even when it finished itself during creation, so callers check
     * isFinishing.
     */
    private fun open(): DeveloperActivity =
        Robolectric.buildActivity(DeveloperActivity::class.java, Intent(app, DeveloperActivity::class.java)).setup().get()

    @Before
    fun allowThisBuild() {
        // This build's version code is 1: an admin version of 1 lets it in.
        forceAdminVersion("1")
        // This is a static on PaintingApplication, not per-activity state, so it is reset before
        // every test.
        PaintingApplication.isLowDevice = false
    }

    @Test
    fun opensOnlyForBuildsAtTheRemoteAdminVersion() {
        // With every preference cleared, no forced value exists, and the screen must close at
        // once.
        ContextHolder.getPreferences().edit().clear().commit()
        assertTrue(open().isFinishing)
        // An admin version of 2 against this build's 1 also closes the screen, so only a match
        // lets it open.
        forceAdminVersion("2")
        assertTrue(open().isFinishing)
        forceAdminVersion("1")
        val activity = open()
        assertFalse(activity.isFinishing)
        // Clicking the password row must hide the password area.
        activity.findViewById<View>(R.id.tv_enter_password).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_password).visibility)
    }

    @Test
    fun grantsChangeTheCountsTheScreensRead() {
        val activity = open()
        activity.findViewById<View>(R.id.tv_test_get_hint).performClick()
        activity.findViewById<View>(R.id.tv_test_get_ad_ticket).performClick()
        activity.findViewById<View>(R.id.tv_test_get_card_event_coupon).performClick()
        activity.findViewById<View>(R.id.tv_test_get_coin).performClick()
        // Each grant row is clicked once. The expected totals from an empty store are 8 hints and
        // 10 each of ad tickets, card-event coupons and coins.
        assertEquals(8, RewardViewModel(app).hintCount.value)
        // Counts are read back under the same keys the other screens use, so the grants reach
        // them.
        assertEquals(10, PrefsStore.getInt(app, AdTicketUtils.PREF_AD_TICKET_COUNT))
        assertEquals(10, PrefsStore.getInt(app, "prefCardEventUnlockCoupon"))
        assertEquals(10, PrefsStore.getInt(app, PREF_GOLD_COUNT))
    }

    @Test
    fun themeIdAndAutoPaintGoThroughMainActivity() {
        val activity = open()
        activity.findViewById<EditText>(R.id.et_theme_id).setText("THEME42")
        activity.findViewById<View>(R.id.tv_test_theme).performClick()
        val toMain = shadowOf(activity).nextStartedActivity
        // The theme row starts MainActivity with ACTION_FROM_INTENT rather than the theme screen
        // itself. Building MainActivity with that intent is what forwards to ThemeDetailActivity
        // with extra_theme_id.
        assertEquals(ACTION_FROM_INTENT, toMain.action)
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        val toTheme = shadowOf(main).nextStartedActivity
        assertEquals("com.norsalix.art.activity.ThemeDetailActivity", toTheme.component!!.className)
        assertEquals("THEME42", toTheme.getStringExtra("extra_theme_id"))

        activity.findViewById<View>(R.id.tv_enable_auto_accomplish).performClick()
        val autoPaint = shadowOf(activity).nextStartedActivity
        // Auto paint is not yet running when the developer screen only starts the intent; handling
        // it in MainActivity turns it on.
        assertFalse(MyAutoPaintManager.getInstance().isRunning)
        Robolectric.buildActivity(MainActivity::class.java, autoPaint).setup()
        assertTrue(MyAutoPaintManager.getInstance().isRunning)
        assertTrue(HomeUtils.sEventForAutoManualPaint)
        // Later pictures in this run paint by hand.
        MyAutoPaintManager.getInstance().testSwitch = false
        // start() runs again after testSwitch is set to false, so the off state applies to the
        // singleton that later tests share.
        MyAutoPaintManager.getInstance().start()
    }

    @Test
    fun lowDeviceSwitchSetsThePaintingScreensFlag() {
        val activity = open()
        // Each click toggles the switch, and PaintingApplication.lowPerformanceMode follows it
        // both ways.
        activity.findViewById<View>(R.id.switch_low_device).performClick()
        assertTrue(PaintingApplication.lowPerformanceMode)
        activity.findViewById<View>(R.id.switch_low_device).performClick()
        assertFalse(PaintingApplication.lowPerformanceMode)
    }

    @Test
    fun testEventsShowAndAreReportedWhileReportingIsOn() {
        // This turns on the event log that the test reads back from PREF_REPORTED_EVENTS at the
        // end.
        PrefsStore.putBoolean(app, DimensionUtils.PREF_REPORT_EVENTS, true)
        val activity = open()
        activity.findViewById<EditText>(R.id.et_card_event_key).setText("card1")
        activity.findViewById<View>(R.id.tv_test_card_event).performClick()
        // The dialog is shown through the looper, so it only exists after idling.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's title is the last of the two events, card_ads_complete.
        assertEquals("card_ads_complete", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val reported = PrefsStore.getString(DimensionUtils.PREF_REPORTED_EVENTS)!!.split("\n")
        // The log keeps one line per event, joined by newlines in order. The coupon event is step
        // 1 and the complete event step 2, both with type=1 and the typed key card1.
        assertEquals(listOf("card_ads_coupon type=1 value=card1 step=1", "card_ads_complete type=1 value=card1 step=2"), reported)
    }

    @Test
    fun eventRowsOpenTheAppsOwnDialogsAndOthersThePlainOne() {
        val activity = open()
        activity.findViewById<View>(R.id.tv_show_unlock_reward_loading_dialog).performClick()
        activity.findViewById<EditText>(R.id.et_card_event_key).setText("card1")
        activity.findViewById<View>(R.id.tv_test_card_event_guide).performClick()
        // Not idled: with no ad to wait for, the reward-loading dialog would time out.
        activity.supportFragmentManager.executePendingTransactions()
        val shown = activity.supportFragmentManager.fragments
        // Closed again: whether one shows is kept for all the app's reward-loading dialogs (the guides wait for it).
        shown.filterIsInstance<com.ixvonix.lib.RewardLoadingDialog>().single().dismiss()
        // The card guide dialog receives the typed key as its "id" argument.
        assertEquals("card1", shown.filterIsInstance<com.ixvonix.lib.CardGuideDialog>().single().requireArguments().getString("id"))

        // This row is not one of the app's own dialogs, so it opens a plain AlertDialog titled
        // with the event name.
        activity.findViewById<View>(R.id.tv_show_network_error_dialog).performClick()
        val plain = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("network_error", plain.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun testPushIsShownAsANotification() {
        open().findViewById<View>(R.id.tv_test_push_style_1).performClick()
        // The push row starts LocalPushJobService with the message in EXTRA_CONTENT.
        // nextStartedService returns that intent.
        val service = shadowOf(app).nextStartedService
        val content = service.getSerializableExtra(LocalPushJobService.EXTRA_CONTENT) as PushMsgContent
        assertEquals("style 1", content.notification.title)
        // The title "style 1" and pubId 10001 identify the first push style.
        assertEquals(10001, content.pubId)
    }

    @Test
    fun resetClearsAForcedRemoteValue() {
        val manager = FirebaseRemoteConfigManager.getInstance(app)
        // The @Before forced the value to 1, so getLong returns 1 instead of its Long.MAX_VALUE
        // default.
        assertEquals(1L, manager.getLong(Long.MAX_VALUE, "admin_version_code"))
        val adapter = ForceValueAdapter()
        // Only the one forced key exists, so the adapter has exactly one row.
        assertEquals(1, adapter.itemCount)
        // open() supplies an activity context for the parent FrameLayout; 0 is the view type
        // passed to the adapter.
        val holder = adapter.createViewHolder(FrameLayout(open()), 0)
        adapter.bindViewHolder(holder, 0)
        // Clicking the key opens a confirm dialog, and its positive button clears that forced
        // value.
        holder.keyView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // With the forced value gone, getLong falls back to the passed default.
        assertEquals(Long.MAX_VALUE, manager.getLong(Long.MAX_VALUE, "admin_version_code"))
        assertEquals("Restart app to take effect.", ShadowToast.getTextOfLatestToast())
    }
}
