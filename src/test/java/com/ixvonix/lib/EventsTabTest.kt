/*
 * Drives the home screen's events tab and the card event fragment through a started MainActivity,
 * with the content server served locally. eventsTab moves the pager to page 1 and waits until the
 * card event list has rows; openCardEvent lays out that list and taps its first row, which opens
 * the card_event fragment. The tests read slots 1 to 6 as the event's pictures and count a slot as
 * locked while its child 1 is visible. They cover the list and history, draws and unlocks with
 * props, buy-all through billing or a coupon, progress read from saved paintings, and the
 * once-only guide.
 */
package com.ixvonix.lib

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.MainActivity
import com.norsalix.art.activity.PREF_CARD_EVENT_COUPON
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.CardEventTaskView
import com.norsalix.billing.BillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.norsalix.art.ContentServerRule
import com.norsalix.art.idle
import org.junit.Rule
import com.norsalix.art.layOut
import com.norsalix.art.waitFor

/** The events tab of the home screen and the card event, fed by the content-server replacement in stubs/. */
@RunWith(RobolectricTestRunner::class)
class EventsTabTest {
    @get:Rule val content = ContentServerRule()

    @Before
    fun setUp() {
        // The event map is shared across tests; clearing it makes each test load the events again.
        CardEventInfo.getCardInfoMap().clear()
        // The start button's pulse would keep the paused looper busy.
        PaintingApplication.isAnimationDisabled = true
    }

    private fun eventsTab(): Pair<MainActivity, EventPageFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 is the events tab; setting it directly skips the swipe.
        activity.pager.currentItem = 1
        idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<EventPageFragment>().single()
        // The list fills from the server later, so waitFor polls until it has rows.
        waitFor("the events") { page.cardEventAdapter!!.itemCount > 0 }
        return activity to page
    }

    private fun openCardEvent(activity: MainActivity, page: EventPageFragment): CardEventFragment {
        // A RecyclerView has no children until it is laid out; layOut gives it a size, so row 0
        // exists to click.
        page.rvCardEventList.layOut()
        page.rvCardEventList.getChildAt(0).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("card_event") as CardEventFragment
    }

    private fun slot(fragment: CardEventFragment, index: Int) = fragment.getTaskView(index)!!

    private fun locked(view: CardEventTaskView) = view.getChildAt(1).visibility == View.VISIBLE

    @Test
    fun listsTheServersEventsAndMoreOpensTheirHistory() {
        val (_, page) = eventsTab()
        // The names come from the local server's events, in list order.
        assertEquals(listOf("Spring Cards", "Ocean Cards"), page.cardEventAdapter!!.items.map { it.name })
        assertEquals(View.VISIBLE, page.cardEventContainer.visibility)

        page.tvCardEventMore.performClick()
        idle()
        val history = page.childFragmentManager.findFragmentByTag("event_history") as EventHistoryDialog
        val list = history.requireView().findViewById<RecyclerView>(R.id.rv_history)
        list.layOut()
        assertEquals(3, list.adapter!!.itemCount)
        // Only the running event wears the in-progress badge.
        val badges = (1..2).map { list.getChildAt(it).findViewById<View>(R.id.tv_state_in_progress).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE), badges)
    }

    @Test
    fun cardEventUnlocksOnePictureWithPropsRefusesBuyAllUnpaidAndOpensItToPaint() {
        val (activity, page) = eventsTab()
        val card = openCardEvent(activity, page)
        val event = CardEventInfo.getEvent("spring_cards")!!
        // Slots 1 to 6 start locked and slot 7 is hidden, so this event has six pictures.
        assertTrue((1..6).all { locked(slot(card, it)) })
        assertEquals(View.GONE, slot(card, 7).visibility)

        // Buy-all goes to billing, which answers unpaid: nothing unlocks.
        card.requireView().findViewById<View>(R.id.ll_floating_button_right).performClick()
        idle()
        assertTrue((1..6).all { locked(slot(card, it)) } && !event.isAllUnlocked)

        // Three gifts pay for a draw; start offers a locked picture, which unlocks for the props.
        repeat(3) {
            // Each round confirms the dialog the left button opens; after three rounds the start
            // count reads 3.
            card.requireView().findViewById<View>(R.id.cl_floating_button_left).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        assertEquals("3", card.requireView().findViewById<android.widget.TextView>(R.id.tv_start_count).text.toString())
        // Start draws a locked picture and opens its unlock dialog, which carries the picture's id
        // as task_id.
        card.requireView().findViewById<View>(R.id.cl_floating_button_center).performClick()
        idle()
        val unlock = card.childFragmentManager.findFragmentByTag("card_event_unlock") as UnlockDialog
        val taskId = unlock.requireArguments().getString("task_id")!!
        unlock.requireView().findViewById<View>(R.id.tv_unlock).performClick()
        idle()
        assertEquals(listOf(taskId), event.cardEventSaveInfo.unlockedTaskIdList)
        // The unlock spends the props, leaving itemCount at 0.
        assertEquals(0, event.cardEventSaveInfo.itemCount)

        val started = shadowOf(activity).nextStartedActivity
        // Unlocking opens the painting screen for that picture, with its id in extra_id.
        assertEquals(PaintingTaskActivity::class.java.name, started.component!!.className)
        assertEquals(taskId, started.getStringExtra("extra_id"))

        // Back on the dialog the unlocked picture shows open and a tap opens it to paint again.
        card.onResume()
        // Exactly one slot is open after the unlock, and it holds the drawn picture.
        val unlocked = (1..6).map { slot(card, it) }.single { !locked(it) }
        assertEquals(taskId, unlocked.taskBrief!!.id)
        unlocked.performClick()
        assertEquals(taskId, shadowOf(activity).nextStartedActivity.getStringExtra("extra_id"))
        // A second tap before the painting screen is up opens nothing more.
        unlocked.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aPaidBuyAllUnlocksEveryPicture() {
        val (activity, page) = eventsTab()
        val card = openCardEvent(activity, page)
        // Ownership is set before the tap so billing answers paid, and reset in finally for later
        // tests.
        BillingService.setOwned("1.99_unlock_card_event_pics", true)
        try {
            card.requireView().findViewById<View>(R.id.ll_floating_button_right).performClick()
            idle()
        } finally {
            BillingService.setOwned("1.99_unlock_card_event_pics", false)
        }
        assertTrue(CardEventInfo.getEvent("spring_cards")!!.isAllUnlocked)
        // Once everything is unlocked, buy-all is disabled.
        assertFalse(card.requireView().findViewById<View>(R.id.ll_floating_button_right).isEnabled)
    }

    @Test
    fun buyAllOffersAHeldCouponFirstWhichUnlocksEveryPicture() {
        val (activity, page) = eventsTab()
        val card = openCardEvent(activity, page)
        // Holding one coupon makes buy-all offer it before going to billing.
        PrefsStore.putInt(activity, 1, PREF_CARD_EVENT_COUPON)
        card.requireView().findViewById<View>(R.id.ll_floating_button_right).performClick()
        idle()
        val coupon = card.childFragmentManager.findFragmentByTag("card_event_use_coupon") as CouponDialog
        (coupon.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(CardEventInfo.getEvent("spring_cards")!!.isAllUnlocked)
        // Using the coupon spends it, leaving 0.
        assertEquals(0, PrefsStore.getInt(activity, PREF_CARD_EVENT_COUPON))
    }

    @Test
    fun unlockNeedsADrawsPropsAndAnEndedEventsDialogClosesItself() {
        val (activity, page) = eventsTab()
        val card = openCardEvent(activity, page)
        // Without props, start draws nothing and a picture's unlock dialog refuses.
        card.requireView().findViewById<View>(R.id.cl_floating_button_center).performClick()
        idle()
        // With no props, start opens no unlock dialog.
        assertNull(card.childFragmentManager.findFragmentByTag("card_event_unlock"))
        slot(card, 1).performClick()
        idle()
        val unlock = card.childFragmentManager.findFragmentByTag("card_event_unlock") as UnlockDialog
        unlock.requireView().findViewById<View>(R.id.tv_unlock).performClick()
        idle()
        assertTrue(CardEventInfo.getEvent("spring_cards")!!.cardEventSaveInfo.unlockedTaskIdList.isEmpty())
        // The refused unlock leaves unlockInProgress set.
        assertTrue(card.unlockInProgress)

        // Opening ocean_cards leaves no card_event fragment other than the one already open.
        page.openEvent(page.cardEventAdapter!!.items.single { it.id == "ocean_cards" }, "event")
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("card_event")?.takeIf { it !== card })
    }

    @Test
    fun theProcessorRecordsTheCardEventsPicturesPaintedBefore() {
        val app = PaintingApplication.appContext!!
        // Saved paintings: cat is done, and fish is in progress with 3 of 400 regions painted.
        TaskManager.saveExecuteState(app, "cat", ExecuteStatus.Done, "1,2", 2)
        TaskManager.saveExecuteState(app, "fish", ExecuteStatus.Processing, "1,2,3", 400)
        eventsTab()
        val event = CardEventInfo.getEvent("spring_cards")!!
        // Only the Done task counts as finished, while both count as unlocked.
        assertEquals(listOf("cat"), event.cardEventSaveInfo.finishedTaskIdList)
        assertEquals(setOf("cat", "fish"), event.cardEventSaveInfo.unlockedTaskIdList.toSet())
        // 3 of 400 regions round down to 0%, shown as 1% since painting has started.
        assertEquals(1, event.resList!!.single { it.id == "fish" }.percentage)
    }

    @Test
    fun theNewestCardEventsGuideShowsOnceAndGoOpensTheEvent() {
        val app = PaintingApplication.appContext!!
        // A value stored under FORCE_VALUE_PREFIX plus the key takes the place of the remote
        // config value: here the guide may show on the first entry of the day, up to 5 times.
        PrefsStore.putString(app, FirebaseRemoteConfigManager.FORCE_VALUE_PREFIX + "event_guide_config",
            "{\"show_daily_first_enter\": true, \"show_number_limit\": 5, \"show_event_duration\": 20000}")
        // The puzzle event's guide was shown before, so it neither comes first nor after the card event's.
        PrefsStore.putString(app, "prefPuzzleEventSaveInfo_garden_puzzle", "{\"shownGuideDialog\": true}")
        // Cleared so the puzzle event reloads with the saved flag that says its guide was shown.
        com.norsalix.art.model.PuzzleEventInfo.getPuzzleInfoMap().clear()
        // A reward-loading dialog left open by an earlier test keeps its shared flag, which holds the guides back.
        RewardLoadingDialog.isShowing = false
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The guide appears only after startup work, so waitFor polls for it.
        waitFor("the guide") { activity.supportFragmentManager.findFragmentByTag("card_event_guide") != null }
        val guide = activity.supportFragmentManager.findFragmentByTag("card_event_guide") as CardGuideDialog
        assertEquals("spring_cards", guide.requireArguments().getString("id"))

        // The guide's tv_unlock switches the pager to the events tab and opens the event named in
        // its arguments.
        guide.requireView().findViewById<View>(R.id.tv_unlock).performClick()
        idle()
        assertEquals(1, activity.pager.currentItem)
        val card = activity.supportFragmentManager.findFragmentByTag("card_event") as CardEventFragment
        assertEquals("spring_cards", card.requireArguments().getString("extra_id"))
        card.dismiss()
        idle()

        // Once shown, no guide comes again.
        activity.pager.currentItem = 0
        // Pausing and resuming on page 0 gives the guide logic a further chance to run.
        controller.pause().resume()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("card_event_guide")?.takeIf { it !== guide })
        // The saved guide count must end in _1.
        assertTrue(PrefsStore.getString("prefGuideShowCount", "")!!.endsWith("_1"))
    }
}
