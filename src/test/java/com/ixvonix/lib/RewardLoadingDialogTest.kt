/*
 * Shows RewardLoadingDialog over a started MainActivity with a recording listener and checks which
 * listener calls each button or the timeout produces, how ticket and diamond counts change, and
 * when the dialog closes. open() sets whether the listener reports a ready ad, shows the dialog
 * under the tag watch_ad_to_unlock and flushes the transaction. The local idle() then moves the
 * main looper on by one second so posted work and animations run. One test instead reaches the
 * same dialog through the recommend click listener of TaskFinishedWithRecommendListActivity.
 */
package com.ixvonix.lib

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.MainActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.TaskFinishedWithRecommendListActivity
import com.norsalix.art.model.PaintingTaskBrief
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The reward-loading dialog over the started app, as a screen opens it to unlock a picture. */
@RunWith(RobolectricTestRunner::class)
class RewardLoadingDialogTest {

    /**
     * Records watch, unlocked, cancelled and removeAd in call order; the ready check returns
     * adReady and canUnlock returns true in every case.
     */
    private class Listener : RewardLoadingDialog.RewardDialogListener {
        var adReady = false
        val seen = ArrayList<String>()
        override fun onWatchAd() { seen += "watch" }
        override fun onAdReadyCheck(nearlyDone: Boolean) = adReady
        override fun onNearlyReady(ready: Boolean) {}
        override fun canUnlock() = true
        override fun onUnlockFinished() { seen += "unlocked" }
        override fun onRewardResult(rewarded: Boolean) {}
        override fun onDialogCancelled() { seen += "cancelled" }
        override fun onRemoveAdPurchased() { seen += "removeAd" }
    }

    private lateinit var activity: MainActivity
    /**
     * A new listener for each test instance, so seen starts empty in every test.
     */
    private val listener = Listener()

    @Before
    fun startApp() {
        // The view-model factory keeps the first test's Application in a static; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Shows the dialog as a screen does. While no ad is ready its spinner keeps asking for frames,
     * and under Robolectric each frame moves the clock on, so idling then runs out the 10 s.
     */
    private fun open(adReady: Boolean): RewardLoadingDialog {
        // The flag and the listener are set before show(), so they are in place when the dialog's
        // lifecycle starts.
        listener.adReady = adReady
        val dialog = RewardLoadingDialog.newInstance("unlock_pics").also { it.listener = listener }
        dialog.show(activity.supportFragmentManager, "watch_ad_to_unlock")
        // Flushing makes the dialog added at once, so requireView works right after open()
        // returns.
        activity.supportFragmentManager.executePendingTransactions()
        return dialog
    }

    /**
     * Unlike the shared idle helper, this one advances the main looper clock by exactly one
     * second.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * requireView throws if the dialog's view has not been created yet.
     */
    private fun RewardLoadingDialog.view(id: Int): View = requireView().findViewById(id)

    @Test
    fun aReadyAdIsOfferedAndDiamondsUnlockOnceTheirAnimationEnds() {
        val dialog = open(adReady = true)
        // isShowing is read from the class, not from the instance shown.
        assertTrue(RewardLoadingDialog.isShowing)
        idle()
        assertTrue(dialog.view(R.id.cl_watch_ad).isEnabled)
        assertEquals(View.VISIBLE, dialog.view(R.id.iv_loading_done).visibility)

        // Using diamonds records only unlocked, after which the dialog is removed and the shared
        // flag is cleared.
        dialog.view(R.id.cl_use_diamond).performClick()
        idle()
        assertEquals(listOf("unlocked"), listener.seen)
        assertFalse(dialog.isAdded)
        assertFalse(RewardLoadingDialog.isShowing)
    }

    @Test
    fun onTheFinishedScreenTheUnlockAdOpensThePicture() {
        val screen = Robolectric.buildActivity(TaskFinishedWithRecommendListActivity::class.java,
            TaskFinishedWithRecommendListActivity.newIntent(activity, "sun", "library", 0, null, null, null, null, null)).setup().get()
        val brief = PaintingTaskBrief(id = "cat")
        // Called with the cat brief's ad placement and true before the unlock starts, so the
        // dialog opened next can offer its watch button.
        AdHintHelper.isHintReady(screen, screen.recommendClickListener.getAdPlacement(brief), true)
        idle()
        screen.recommendClickListener.unlockWithWatchAd(brief)
        screen.supportFragmentManager.executePendingTransactions()
        // unlockWithWatchAd shows the dialog under the same tag that open() uses, in the finished
        // screen's fragment manager.
        val dialog = screen.supportFragmentManager.findFragmentByTag("watch_ad_to_unlock") as RewardLoadingDialog
        idle()
        dialog.view(R.id.cl_watch_ad).performClick()
        idle()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(PaintingTaskActivity::class.java.name, started.component!!.className)
        assertEquals("cat", started.getStringExtra("extra_id"))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theTicketButtonSpendsOneTicketAndPlaysTheAd() {
        // Two tickets stored; the tap must leave one.
        PrefsStore.putInt(activity, 2, AdTicketViewModel.KEY_AD_TICKET_COUNT)
        val dialog = open(adReady = true)
        idle()
        dialog.view(R.id.cl_use_ad_ticket).performClick()
        // No idle is needed, since the ticket tap reaches onWatchAd directly.
        assertEquals(listOf("watch"), listener.seen)
        assertEquals(1, PrefsStore.getInt(activity, 0, AdTicketViewModel.KEY_AD_TICKET_COUNT))
    }

    @Test
    fun withNoAdAfterTenSecondsItTellsTheUserAndClosesWithoutUnlocking() {
        val dialog = open(adReady = false)
        // With no ready ad, one second of idling runs out the ten seconds as the open() comment
        // describes: a toast shows, the dialog goes and no listener call is recorded, cancelled
        // included.
        idle()
        assertEquals(activity.getString(R.string.toast_message_unlock_fail_try_again), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isAdded)
        assertEquals(listOf<String>(), listener.seen)
    }

    @Test
    fun removeAdsGoesToBillingWhichAnswersUnpaidSoTheDialogStays() {
        val dialog = open(adReady = true)
        idle()
        // Billing answers unpaid, so the dialog stays, its remove-ad card stays visible and
        // onRemoveAdPurchased is never called.
        dialog.view(R.id.cl_remove_ad_button).performClick()
        idle()
        assertTrue(dialog.isAdded)
        assertEquals(View.VISIBLE, dialog.view(R.id.card_remove_ad_container).visibility)
        assertEquals(listOf<String>(), listener.seen)
    }

    @Test
    fun theDiamondCountGoesDownByThePriceOnlyWhenThereAreEnough() {
        // Worked example: 50 stored, spending 30 leaves 20, and a second spend of 30 is refused
        // because 20 is less than 30.
        PrefsStore.putInt(activity, 50, DiamondViewModel.KEY_DIAMOND_COUNT)
        val dialog = open(adReady = true)
        idle()
        val count = dialog.view(R.id.tv_floating_diamond_count) as AppCompatTextView
        assertEquals("50", count.text.toString())

        // Taken from the activity's ViewModelProvider, so it is the same instance whose count the
        // dialog's label shows.
        val diamonds = ViewModelProvider(activity).get(DiamondViewModel::class.java)
        assertTrue(diamonds.spend(30))
        assertEquals("20", count.text.toString())
        assertFalse(diamonds.spend(30))
        assertEquals("20", count.text.toString())
        assertEquals(20, PrefsStore.getInt(activity, 0, DiamondViewModel.KEY_DIAMOND_COUNT))
    }
}
