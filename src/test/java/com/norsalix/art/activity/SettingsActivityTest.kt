/*
 * Drives the settings screen through Robolectric and checks what lasts between builds. open()
 * builds a fresh SettingsActivity each time. The stars switch is checked through the misc_prefs
 * preferences, cache clearing through real files on disk, and the VIP row through BillingService's
 * ownership flag. The VIP test turns that flag back off in a finally block so it does not outlast
 * the test.
 */
package com.norsalix.art.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.MyWorksFragment
import com.ixvonix.lib.PathUtils
import com.norsalix.art.model.PaintingTask
import com.norsalix.billing.BillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * setup() takes the screen through create, start and resume and makes it visible, so the
     * returned controller holds a screen already shown.
     */
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup()

    @Test
    fun settingsOpensFromMyWorksSettingsEntry() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The test expects page 2 to hold MyWorksFragment. Idling lets the fragment attach, and
        // single() fails if none or more than one is attached.
        main.pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val works = main.supportFragmentManager.fragments.filterIsInstance<MyWorksFragment>().single()
        works.requireView().findViewById<View>(R.id.iv_settings).performClick()
        // Only the launch is checked: the intent is read from the shadow, and no settings screen
        // is built from it.
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSwitchTurnedOffStaysOffWhenReopened() {
        val first = open()
        // The stars switch starts checked on fresh preferences, and one click turns it off.
        val stars = first.get().findViewById<SwitchCompat>(R.id.switch_stars)
        assertTrue(stars.isChecked)
        stars.performClick()
        // The first screen is torn down fully before a second one is built, so the second can only
        // show the off state if it was stored.
        first.pause().stop().destroy()

        val again = open().get()
        assertFalse(again.findViewById<SwitchCompat>(R.id.switch_stars).isChecked)
        // The stored value is read with a default of true, so a missing key would also fail this
        // check.
        assertFalse(app.getSharedPreferences("misc_prefs", 0).getBoolean("prefShowStarsAnimation", true))
    }

    @Test
    fun clearCacheDeletesContentZipAndTheCacheAndToastsTheSize() {
        // The task folder must exist before the files inside it can be written.
        File(PathUtils.getTaskRootPath(app), "t1").mkdirs()
        // The files the painting screen keeps for a picture.
        val zip = File(PaintingTask.getContentCryptPath(app, "t1")).apply { writeBytes(ByteArray(4096)) }
        // The 4096 + 2048 bytes should be cleared and the 10-byte preview should stay: 6144 / 1024
        // gives the 6 KB the toast reports.
        val keep = File(PaintingTask.getPreviewPath(app, "t1")).apply { writeBytes(ByteArray(10)) }
        val cached = File(app.cacheDir, "c.bin").apply { writeBytes(ByteArray(2048)) }
        val activity = open().get()
        activity.findViewById<View>(R.id.tv_clear_cache).performClick()
        // The toast arrives later, so the test polls for up to 5 s of real time. Each round sleeps
        // 20 ms and runs posted main-thread work. The asserts below then report a timeout.
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertFalse(zip.exists())
        assertFalse(cached.exists())
        // The preview stays: its task is not done.
        assertTrue(keep.exists())
        assertEquals("Cleared 6 KB", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun versionRowShowsTheManifestsVersionName() {
        assertEquals("Version 1.0", open().get().findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun vipShowsOnlyWhenTheBillingServiceHoldsASubscription() {
        // Without a subscription the VIP thumb is hidden.
        assertEquals(View.GONE, open().get().findViewById<View>(R.id.iv_vip_thumb).visibility)
        // BillingService keeps ownership in process-wide state, so it is reset in finally. A
        // screen built after setOwned shows the VIP thumb and hides the remove-ads arrow.
        BillingService.setOwned("89.99usd_year", true)
        try {
            val activity = open().get()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_vip_thumb).visibility)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_remove_ads_go).visibility)
        } finally {
            BillingService.setOwned("89.99usd_year", false)
        }
    }
}
