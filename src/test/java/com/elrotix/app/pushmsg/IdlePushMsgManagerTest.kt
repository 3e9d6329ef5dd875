/*
 * Tests idle reminders end to end on Robolectric's paused main looper. Time moves only when a test
 * calls idleFor. Items added to IdlePushMsgManager lead, once their idle hours have passed, to a
 * started service intent; show runs that intent through LocalPushJobService until a notification
 * is posted. The tests cover one notification per cycle, long waits, restarting a cycle, counting
 * only from when the user leaves, keeping items across restarts, and where a tap leads. @After
 * clears the items so one test's reminders don't carry into the next.
 */
package com.elrotix.app.pushmsg

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.elrotix.app.ElroTix
import com.norsalix.art.ContentServerRule
import com.norsalix.art.activity.Constant
import com.norsalix.art.activity.PushMsgToNatStyle1
import com.norsalix.art.activity.MainActivity
import com.norsalix.art.service.LocalPushJobService
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Idle reminders from the app's start (PaintingApplication -> ElroTix.init) to the posted notification and its tap.
 * The push library is instrumented so that its System.currentTimeMillis() follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elrotix.app"])
class IdlePushMsgManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read reflects the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Serves the content server's replies locally while the app runs.
     */
    @get:Rule val content = ContentServerRule()

    @After
    fun forgetItems() = IdlePushMsgManager.testClearItems()

    /** Lets two hours pass in the running app (its periodic check included); returns the push it started, if any. */
    private fun twoHoursLater(): Intent? {
        // idleFor advances the clock and runs every task due in that time, including the manager's
        // repeating checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
        // nextStartedService removes the intent it returns, so each call sees only services
        // started since the previous call.
        return shadowOf(app).nextStartedService
    }

    private fun show(push: Intent): Notification {
        // startCommand runs the service's start path with start id 1.
        Robolectric.buildService(LocalPushJobService::class.java, push).create().startCommand(0, 1)
        // Each round drains the main looper and then sleeps 10 ms of real time, allowing about
        // five seconds in all; single() then fails if there is no notification or more than one.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (notifications.isNotEmpty()) break
            Thread.sleep(10)
        }
        return notifications.single()
    }

    @Test
    fun anIdleItemPostsOneNotificationPerCycleThatOpensTheMainScreen() {
        val picture = File(app.filesDir, "banner.png")
        // An 8x4 PNG in the files dir gives the item a real picture path, which the notification
        // carries as EXTRA_PICTURE.
        picture.outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The second argument is the idle time in hours, so two hours is past it.
        IdlePushMsgManager.addItem(1, 1, "Come back", "A picture waits", "", picture.path)

        val notification = show(twoHoursLater()!!)
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE))
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE))
        // A further check in the same cycle starts no second push.
        IdlePushMsgManager.check()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)

        // Sending the content intent records the started activity, which must be MainActivity.
        notification.contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aThirtyDayReminderWaitsItsThirtyDays() {
        // 30 * 24 is 720 hours, far beyond the two that pass.
        IdlePushMsgManager.addItem(6, 30 * 24, "t", "s", "", "")
        assertNull(twoHoursLater())
    }

    @Test
    fun updateStartsANewCycle() {
        IdlePushMsgManager.addItem(2, 1, "t", "s", "", "")
        assertNotNull(twoHoursLater())
        // update restarts the cycle: nothing fires 30 minutes later, but two more hours do.
        IdlePushMsgManager.update()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        assertNull(shadowOf(app).nextStartedService)
        assertNotNull(twoHoursLater())
    }

    @Test
    fun idleCountsFromWhenTheUserLeavesTheApp() {
        IdlePushMsgManager.addItem(5, 1, "t", "s", "", "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(50))
        // Setting up, pausing and stopping the main screen marks the user leaving. The 50 minutes
        // before this don't count, so the 50 after it leave the one-hour item unfired.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(50))
        assertNull(shadowOf(app).nextStartedService)
        assertNotNull(twoHoursLater())
    }

    @Test
    fun noReminderWhileTheUserIsBackInTheAppOnlyAfterLeavingAgain() {
        IdlePushMsgManager.addItem(6, 1, "t", "s", "", "")
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(70))
        assertNull(shadowOf(app).nextStartedService)
        // Leaving again restarts the count. The 62 minutes that follow pass the hour from this
        // leaving, not from the first.
        main.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(62))
        assertNotNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun aPushMessagesTargetThemeOpensThroughTheMainScreen() {
        // The sample message's themeKey is empty; filling it in makes the push target the seaside
        // theme.
        val msg = PushMsgToNatStyle1.replace("\"themeKey\":\"\"", "\"themeKey\":\"seaside\"")
        // ACTION_MSG_FAKE hands the message over as if it had arrived as a push, which starts the
        // service that show then runs.
        PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, Bundle().apply { putString("msg", msg) })
        show(shadowOf(app).nextStartedService).contentIntent.send()
        assertEquals("seaside", openedTheme(shadowOf(app).nextStartedActivity))
    }

    /** Opens the main screen as the tap does; the theme its routing opens. */
    private fun openedTheme(tap: Intent): String? {
        // The tap intent opens MainActivity, whose routing then starts the theme screen with
        // extra_theme_id.
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        return shadowOf(main).nextStartedActivity?.getStringExtra("extra_theme_id")
    }

    @Test
    fun itemsAreKeptAcrossRestarts() {
        IdlePushMsgManager.addItem(3, 1, "Kept", "s", "", "")
        // testClearItems drops the items held in memory; ElroTix.init must then reload them from
        // storage, as after a restart.
        IdlePushMsgManager.testClearItems()
        ElroTix.init(app)
        val notification = show(twoHoursLater()!!)
        assertEquals("Kept", notification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun aTapOpensTheScreenThatTheItemsDataNames() {
        // addItem below passes no texts, so the item's data comes from this callback by id, and it
        // also names the screen and extra the tap opens.
        IdlePushMsgManager.setGetItemCallback { id ->
            IdlePushMsgManager.ItemData("t$id", "s", "", "").apply {
                activityToLaunch = MainActivity::class.java.name
                activityIntentExtraKey = "theme"
                activityIntentExtraValue = "seaside"
            }
        }
        IdlePushMsgManager.addItem(4, 1)
        show(twoHoursLater()!!).contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("seaside", openedTheme(opened))
        // Reset here so later tests build items from their own texts.
        IdlePushMsgManager.setGetItemCallback(null)
    }
}
