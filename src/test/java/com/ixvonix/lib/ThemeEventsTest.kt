/*
 * Opens the princess, swim and constellations event fragments from the events page of MainActivity
 * and plays through their unlock, purchase and reward flows against the ContentServerRule data.
 * openEvent() builds the activity, moves the main pager to position 1, waits for the theme list,
 * clicks the row whose name matches and returns the fragment added under the given tag. The
 * activity it stores is the one openedTaskId() reads started intents from, so openEvent() must run
 * first. Fragment.click and the shared idle() flush work after each tap, and state is read back
 * through PrincessEventInfo, ConstellationInfo, PrefsStore and AnalyticsHolder.
 */
package com.ixvonix.lib

import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.Fragment
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.MainActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.model.ConstellationInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PrincessEventInfo
import com.norsalix.art.view.ConstellationsRewardTaskAnimationView
import com.norsalix.art.view.ConstellationsTaskView
import com.norsalix.art.view.PrincessEventTaskView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import com.norsalix.art.ContentServerRule
import com.norsalix.art.idle
import org.junit.Rule
import com.norsalix.art.layOut
import com.norsalix.art.waitFor

/** The princess, swim and constellations events, opened from the events tab on the content-server replacement's data. */
@RunWith(RobolectricTestRunner::class)
class ThemeEventsTest {
    @get:Rule val content = ContentServerRule()
    /**
     * Assigned only by openEvent(); reading it earlier throws.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Set before each test, before any activity is built.
        PaintingApplication.isAnimationDisabled = true
    }

    /** Opens the named event from the events tab's theme row, as a tap does. */
    private fun <T : Fragment> openEvent(name: String, tag: String): T {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.pager.currentItem = 1
        idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<EventPageFragment>().single()
        waitFor("the events") { page.themeEventAdapter!!.itemCount > 0 }
        val list = page.rvThemeEventList
        list.layOut()
        // An unknown name gives -1, so the holder lookup returns null and the !! fails the test.
        val index = page.themeEventAdapter!!.items.indexOfFirst { it.name == name }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
        // T is erased, so a wrong type argument fails with a ClassCastException where the caller
        // uses the result, not here.
        @Suppress("UNCHECKED_CAST")
        return activity.supportFragmentManager.findFragmentByTag(tag) as T
    }

    private fun Fragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Takes the next started intent, checks that it targets PaintingTaskActivity and returns its
     * extra_id, or returns null when nothing was started.
     */
    private fun openedTaskId(): String? = shadowOf(activity).nextStartedActivity?.let {
        assertEquals(PaintingTaskActivity::class.java.name, it.component!!.className)
        it.getStringExtra("extra_id")
    }

    /**
     * The six slots, in layout order.
     */
    private fun princessViews(fragment: PrincessEventFragment) =
        listOf(R.id.princess_task_1, R.id.princess_task_2, R.id.princess_task_3, R.id.princess_task_4, R.id.princess_task_5, R.id.princess_task_6)
            .map { fragment.requireView().findViewById<PrincessEventTaskView>(it) }

    @Test
    fun princessHeartsUnlockARandomPictureBuyAllIsRefusedUnpaidAndAnUnlockedPictureOpensToPaint() {
        val princess = openEvent<PrincessEventFragment>("Princess", "princess_event")
        val views = princessViews(princess)
        // The slots show these six pictures in this order, and all start locked.
        assertEquals(listOf("fish", "sun", "tree", "house", "boat", "constellation_pisces"), views.map { it.taskBrief!!.id })
        assertTrue(views.all { it.isLocked() })

        // The right button is buy-all; billing answers unpaid, so nothing is unlocked.
        princess.click(R.id.ll_floating_button_right)
        assertFalse(PrincessEventInfo.getPrincessEventInfo().isAllUnlocked() || princess.isUnlocked)

        // Three "get more" make the 300 hearts that start spends on a random locked picture of the six shown
        // (not the hidden seventh's): with five unlocked, "fish"; the locks go at once.
        views.drop(1).forEach { PrincessEventInfo.unlockTask(it.taskBrief!!.id) }
        repeat(3) { princess.click(R.id.cl_floating_button_left) }
        // After the three taps the start button is activated.
        assertTrue(princess.startContainer.isActivated)
        princess.click(R.id.cl_floating_button_center)
        // Start spends every heart, leaving 0.
        assertEquals(0, PrincessEventInfo.getPrincessEventInfo().heartCount)
        assertTrue(princess.isUnlocked)
        assertTrue(views.none { it.isLocked() })
        // The drawn card's "Color" opens the picture, as its slot does.
        val card = princess.requireView().findViewById<ConstellationsRewardTaskAnimationView>(R.id.reward_animation_view)
        assertEquals(View.VISIBLE, card.visibility)
        // The card's button and then the slot each start fish; each openedTaskId call takes one
        // intent.
        card.buttonView.performClick()
        assertEquals("fish", openedTaskId())
        views[0].performClick()
        assertEquals("fish", openedTaskId())
    }

    @Test
    fun princessLockedPicturesUnlockByTheRewardedAdOrByDiamonds() {
        val princess = openEvent<PrincessEventFragment>("Princess", "princess_event")
        val views = princessViews(princess)
        // Too few hearts: start draws nothing.
        princess.click(R.id.cl_floating_button_center)
        // With no hearts yet, the unlocked list stays empty.
        assertTrue(PrincessEventInfo.getPrincessEventInfo().unlockedTaskIdList.isEmpty())

        // "sun" unlocks by ad: its dialog plays the rewarded ad, then the picture opens.
        views[1].performClick()
        idle()
        // Tapping a locked slot adds UnlockDialog to the fragment's child manager under this tag.
        val unlock = princess.childFragmentManager.findFragmentByTag("princess_event_unlock") as UnlockDialog
        unlock.click(R.id.tv_unlock)
        assertTrue(PrincessEventInfo.getPrincessEventInfo().isTaskUnlocked("sun"))
        assertEquals("sun", openedTaskId())

        // "fish" costs diamonds: refused without them, unlocked and opened with them.
        views[0].performClick()
        // Without diamonds the tap only shows this toast.
        assertEquals(activity.getString(R.string.toast_message_not_enough_coins), ShadowToast.getTextOfLatestToast())
        assertFalse(PrincessEventInfo.getPrincessEventInfo().isTaskUnlocked("fish"))
        // Exactly the unlock price is stored, so the unlock leaves 0.
        PrefsStore.putInt(activity, UnlockUtils.UNLOCK_COINS, DiamondViewModel.KEY_DIAMOND_COUNT)
        views[0].performClick()
        assertTrue(PrincessEventInfo.getPrincessEventInfo().isTaskUnlocked("fish"))
        assertEquals(0, PrefsStore.getInt(activity, DiamondViewModel.KEY_DIAMOND_COUNT))
        assertEquals("fish", openedTaskId())
    }

    /**
     * The nine cards, by index.
     */
    private fun SwimEventFragment.cards() = (0 until 9).map { SwimEventFragment.getCardView(this, it) }

    /**
     * A card counts as locked while its lock icon is visible.
     */
    private fun View.locked() = findViewById<View>(R.id.iv_lock).visibility == View.VISIBLE

    private fun openSwim(): SwimEventFragment {
        val swim = openEvent<SwimEventFragment>("Swim", "swim_event")
        // Waits until all nine pictures are pending.
        waitFor("the swim pictures") { swim.pendingCards.size == 9 }
        return swim
    }

    @Test
    fun swimStartUnlocksAPictureByAdPurchasesAreRefusedUnpaidAndAnUnlockedPictureOpensToPaint() {
        val swim = openSwim()
        assertTrue(swim.cards().all { it.locked() && !it.isEnabled })
        assertEquals("0", swim.tvShellCount.text.toString())
        // Nine ids are stored for the event.
        assertEquals(9, PrefsStore.getStringSet(activity, "prefSwimTaskIdSet").size)

        // The yearly plan is refused unpaid: a pay_fail toast, no subscription, and the fragment
        // stays.
        swim.click(R.id.buy_year)
        assertEquals(activity.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(swim.billingViewModel.isSubscribed())
        assertTrue(swim.isAdded)

        // Without shells, start unlocks the first locked picture through the unlock ad.
        swim.click(R.id.tv_start)
        // Start without shells unlocks the first picture, cat, opens it and records it in the
        // unlock set.
        assertEquals("cat", openedTaskId())
        assertEquals(setOf("cat"), PrefsStore.getStringSet(activity, "prefSwimTaskUnlockIdSet"))
        assertFalse(swim.cards()[0].locked())
        swim.cards()[0].performClick()
        assertEquals("cat", openedTaskId())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun swimCardsShowAPaintedPictureAsDone() {
        // Cat is saved as done before the event opens.
        TaskManager.saveExecuteState(ApplicationProvider.getApplicationContext(), "cat", ExecuteStatus.Done)
        val preview = openSwim().cards()[0].findViewById<ImageView>(R.id.iv_preview)
        waitFor("the cat's preview") { preview.drawable != null }
        // Its finished preview, orange in the middle (the line art's is grey).
        val bitmap = (preview.drawable as BitmapDrawable).bitmap
        // The centre pixel must equal this exact colour.
        assertEquals(0xFFFF9800.toInt(), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
    }

    @Test
    fun swimShellsComeFromHintAdsAndPayForAnUnlockAndTheAllDoneRewardComesOnceAndOwnedProductsAreNotSoldAgain() {
        val swim = openSwim()
        // Get more adds one shell, and start spends it, unlocking cat while the second card stays
        // locked.
        swim.click(R.id.tv_get_more)
        assertEquals("1", swim.tvShellCount.text.toString())
        swim.click(R.id.tv_start)
        assertEquals("0", swim.tvShellCount.text.toString())
        assertEquals("cat", openedTaskId())
        assertTrue(swim.cards()[1].locked())

        // Nine finished ids, t1 to t9, stand for every picture done.
        PrefsStore.putStringSet(activity, "prefSwimTaskFinishedIdSet", (1..9).map { "t$it" }.toSet())
        val before = AnalyticsHolder.events.count { it.first == "BikiniEvent_RewardsPart_Unlock" }
        // Two resumes in a row must set the reward flag and log the unlock event only once.
        swim.onResume()
        swim.onResume()
        assertTrue(PrefsStore.getBoolean(activity, "prefKeySwimGetReward", false))
        assertEquals(before + 1, AnalyticsHolder.events.count { it.first == "BikiniEvent_RewardsPart_Unlock" })

        // A product already owned ends the purchase with a toast and closes the event.
        com.norsalix.billing.BillingService.setOwned(SWIM_UNLIMITED, true)
        try {
            swim.click(R.id.buy_unlimited)
            assertEquals(activity.getString(R.string.toast_message_already_unlimited_hints), ShadowToast.getTextOfLatestToast())
        } finally {
            com.norsalix.billing.BillingService.setOwned(SWIM_UNLIMITED, false)
        }
        assertFalse(swim.isAdded)
    }

    /**
     * Twelve slots; the !! fails if any is missing.
     */
    private fun ConstellationsFragment.taskViews() = (0 until 12).map { getConstellationTaskView(it)!! }

    private fun openConstellations(): ConstellationsFragment {
        val fragment = openEvent<ConstellationsFragment>("Constellations", "constellations")
        // Waits until every slot has a picture.
        waitFor("the constellation pictures") { fragment.taskViews().all { it.getTaskBrief() != null } }
        return fragment
    }

    @Test
    fun constellationsVideosGiveStarsThatWinAPictureWhichOpensToPaint() {
        val fragment = openConstellations()
        assertTrue(fragment.taskViews().all { it.isLocked() })
        val redeem = fragment.constellationsStarView.redeemButton
        assertFalse(redeem.isEnabled)

        // Four videos give 400 stars, 100 each, which is enough to enable redeem.
        repeat(4) {
            fragment.constellationsStarView.videoButton.performClick()
            idle()
            (fragment.childFragmentManager.findFragmentByTag("constellations_event_video") as ConstellationsVideoDialog).click(R.id.tv_watch)
        }
        assertEquals(400, ConstellationInfo.getConstellationInfo().starCount)
        assertTrue(redeem.isEnabled)
        redeem.performClick()
        idle()
        val info = ConstellationInfo.getConstellationInfo()
        // Redeeming spends every star, exactly one constellation is redeemed, and the slot at its
        // ordinal unlocks.
        assertEquals(0, info.starCount)
        val won = Constellation.entries.single { info.isRedeemed(it) }
        assertFalse(fragment.getConstellationTaskView(won.ordinal)!!.isLocked())
        // Advances three seconds before the revealed card is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))

        // The revealed card's button plays the ad countdown, then the picture opens.
        fragment.rewardTaskAnimationView.buttonView.performClick()
        idle()
        assertEquals(won.taskId, openedTaskId())
        // After the card's button is used, the card is hidden.
        assertEquals(View.GONE, fragment.rewardTaskAnimationView.visibility)
    }

    @Test
    fun aStartedConstellationPictureOpensAgainFromItsSlot() {
        val view = openConstellations().taskViews()[3]
        val taskId = view.getTaskBrief()!!.id
        // Slot 3's picture is saved as in progress, and the slot is unlocked by hand so the click
        // opens it.
        TaskManager.saveExecuteState(activity, taskId, ExecuteStatus.Processing)
        idle()
        view.setLock(false)
        view.performClick()
        idle()
        assertEquals(taskId, openedTaskId())
    }

    @Test
    fun constellationsFinishedPictureShowsItsDetailAllTwelveEnableShareAndLoadingShowsWhenAsked() {
        val fragment = openConstellations()
        // Loading shows and hides on demand, and share and download stay disabled before
        // everything is done.
        fragment.showLoading()
        assertEquals(View.VISIBLE, fragment.loadingView.visibility)
        fragment.hideLoading()
        assertEquals(View.GONE, fragment.loadingView.visibility)
        assertFalse(fragment.tvShare.isEnabled || fragment.tvDownload.isEnabled)

        // Twelve constellations won and their pictures painted (as the finished-picture screen records them).
        PrefsStore.putStringSet(activity, "prefConstellationRedeemed", Constellation.entries.map { it.name }.toSet())
        Constellation.entries.forEach {
            ConstellationInfo.constellationInfo.finish(it)
            TaskManager.saveExecuteState(activity, it.taskId, ExecuteStatus.Done)
        }
        fragment.onResume()
        assertTrue(fragment.tvShare.isEnabled && fragment.tvDownload.isEnabled)

        val view: ConstellationsTaskView = fragment.taskViews()[3]
        view.setLock(false)
        view.performClick()
        idle()
        // An unlocked slot with a finished picture opens the detail dialog, and redeem stays
        // disabled.
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("task_detail_dialog"))
        assertTrue(fragment.constellationsStarView.let { !it.redeemButton.isEnabled })
    }
}
