/*
 * Tests the theme screen against the content server rule's seaside theme. open() builds
 * ThemeDetailActivity, keeps its controller for lifecycle steps, and waits until the adapter lists
 * at least three pictures. Clicks go straight to taskClickListener, and helpers read the results
 * back: picture() finds a brief in the model's list, confirm() presses a dialog's positive button,
 * opened() pops the id of the next started screen, and diamonds() reads the stored count.
 * AdConfig.adEnabled is process-wide, so the After hook turns ads back on after tests that switch
 * them off.
 */
package com.norsalix.art.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AdConfig
import com.ixvonix.lib.AdTicketViewModel
import com.ixvonix.lib.DiamondViewModel
import com.ixvonix.lib.PaintingTaskListContainerFragment
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.RewardLoadingDialog
import com.ixvonix.lib.RewardViewModel
import com.ixvonix.lib.TaskManager
import com.ixvonix.lib.TaskPreviewDialog
import com.ixvonix.lib.ThemeBannerClickListener
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.norsalix.art.ContentServerRule
import com.norsalix.art.idle
import com.norsalix.art.layOut
import org.junit.Rule
import com.norsalix.art.waitFor

/** The theme screen, fed by the content-server replacement's "seaside" theme: boat, fish, and tree for 20 diamonds. */
@RunWith(RobolectricTestRunner::class)
class ThemeDetailTest {
    @get:Rule val content = ContentServerRule()
    /**
     * A getter, so each read asks ApplicationProvider again.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @After
    fun turnAdsBackOn() {
        AdConfig.adEnabled = true
    }

    /**
     * Set by open(); the tests that pause, stop, restart or resume the screen go through it.
     */
    private lateinit var controller: ActivityController<ThemeDetailActivity>

    private fun open(): ThemeDetailActivity {
        controller = Robolectric.buildActivity(ThemeDetailActivity::class.java, ThemeDetailActivity.newIntent(context, "seaside")).setup()
        val activity = controller.get()
        // Pictures arrive after setup, so the wait lasts until the three seaside pictures are
        // listed.
        waitFor("the theme's pictures") { activity.paintingTaskAdapter.itemCount >= 3 }
        return activity
    }

    private fun ThemeDetailActivity.picture(id: String): PaintingTaskBrief =
        model.taskList.value!!.single { it.id == id }

    /**
     * Waits for the dialog fragment under the tag, presses its positive button, and idles so the
     * result takes effect.
     */
    private fun ThemeDetailActivity.confirm(tag: String) {
        waitFor(tag) { supportFragmentManager.findFragmentByTag(tag) != null }
        val dialog = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Pops the next started intent, so two calls in a row see different launches; gives null when
     * nothing was started.
     */
    private fun ThemeDetailActivity.opened(): String? = shadowOf(this).nextStartedActivity?.getStringExtra("extra_id")

    private fun diamonds() = PrefsStore.getInt(context, 0, DiamondViewModel.KEY_DIAMOND_COUNT)

    @Test
    fun aThemeOpenedFromTheLibraryListsItsPictures() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val library = main.supportFragmentManager.fragments.filterIsInstance<PaintingTaskListContainerFragment>().single()
        waitFor("banners") { library.bannerPagerAdapter.getRealCount() == 3 }
        // Exactly one of the three banners has type 13. Its click listener is called directly with
        // the banner pager.
        val position = (0 until 3).single { library.bannerPagerAdapter.getBanner(it)!!.bannerInfo.type == 13 }
        ThemeBannerClickListener(library.bannerPagerAdapter, library.bannerPagerAdapter.getBanner(position)!!, position).onClick(library.bannerPager)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ThemeDetailActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(ThemeDetailActivity::class.java, intent).setup().get()
        waitFor("the theme's pictures") { activity.paintingTaskAdapter.itemCount >= 3 }
        assertEquals(listOf("boat", "fish", "tree"), activity.model.taskList.value!!.map { it.id })
        waitFor("the theme") { activity.tvTitle.text.toString() == "Seaside" }
        assertEquals("Boats, fish and the shore.", activity.tvDescription.text.toString())
        // The first reward shows its count as ×3, and the second uses the unknown-count string.
        assertEquals("×3", activity.tvReward1.text.toString())
        assertEquals(activity.getString(R.string.multiply_unknown), activity.tvReward2.text.toString())
    }

    @Test
    fun aDiamondPictureAsksSpendsItsPriceOnceAndOpensOrOffersTheStore() {
        val activity = open()
        val tree = activity.picture("tree")
        // 10 diamonds fall short of tree's 20. The tap shows the toast, the promotion store opens,
        // and nothing is started.
        PrefsStore.putInt(context, 10, DiamondViewModel.KEY_DIAMOND_COUNT)
        activity.taskClickListener.onTaskClick(2, tree)
        assertEquals(activity.getString(R.string.diamond_insufficient), ShadowToast.getTextOfLatestToast())
        waitFor("store") { activity.supportFragmentManager.findFragmentByTag("promotion_store_dialog") != null }
        assertNull(activity.opened())

        // 50 diamonds cover the price, so confirming leaves 50 − 20 = 30 and opens tree.
        PrefsStore.putInt(context, 50, DiamondViewModel.KEY_DIAMOND_COUNT)
        activity.taskClickListener.onTaskClick(2, tree)
        activity.confirm("diamond_confirm")
        assertEquals(30, diamonds())
        assertEquals("tree", activity.opened())

        // Waits until the unlock appears in unlockTasks. A third tap then opens tree without
        // charging again.
        waitFor("unlock recorded") { activity.unlockTasks.any { it.taskId == "tree" } }
        activity.taskClickListener.onTaskClick(2, tree)
        assertEquals("tree", activity.opened())
        assertEquals(30, diamonds())
    }

    @Test
    fun anAdLockedPictureOpensAfterTheRewardedVideoAndThenStaysFree() {
        val activity = open()
        val boat = activity.picture("boat")
        activity.taskClickListener.onTaskClick(0, boat)
        idle()
        // Boat is ad-locked, so the tap shows the watch-ad dialog. Its watch button becomes
        // enabled only once an unlock ad is ready.
        val dialog = activity.supportFragmentManager.findFragmentByTag("watch_ad_to_unlock") as RewardLoadingDialog
        val watch = dialog.requireView().findViewById<android.view.View>(R.id.cl_watch_ad)
        waitFor("the unlock ad") { watch.isEnabled }
        watch.performClick()
        waitFor("the picture after the video") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("boat", activity.opened())
        idle()
        // After the video the dialog is removed, and a second tap opens boat directly.
        assertFalse(dialog.isAdded)

        activity.taskClickListener.onTaskClick(0, boat)
        assertEquals("boat", activity.opened())
    }

    @Test
    fun anUnlockAdWaitRunningOutWhileTheScreenIsAwayTakesItsLoadingCoverWithIt() {
        val activity = open()
        val boat = activity.picture("boat")
        // With ads off and none loaded, no unlock ad comes, so the wait runs to its end.
        AdConfig.adEnabled = false
        com.ixvonix.lib.AdRepository.instance.rewardedAds.clear()
        activity.unlockWithAdMob(activity, boat)
        assertEquals(android.view.View.VISIBLE, activity.loadingAdView.visibility)
        // Pausing the screen, then idling the main looper 1000 ms past timeoutMillis, lets the
        // timeout fire while the screen is away. On resume the cover must be gone.
        controller.pause()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(activity.timeoutMillis + 1000))
        controller.resume()
        assertEquals(android.view.View.GONE, activity.loadingAdView.visibility)
    }

    @Test
    fun everyPictureShowsAboveTheFooterWhoseExploreMoreOpensThePictureList() {
        val activity = open()
        val adapter = activity.paintingTaskAdapter
        // Three pictures of view type 2 come first, then the footer of type 4 at position 3. The
        // tall layout binds the footer so its Explore more text can be clicked.
        assertEquals(listOf(2, 2, 2, 4), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        activity.rvTaskList.layOut(height = 4000)
        activity.rvTaskList.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.tv_text).performClick()
        assertEquals(PaintingTaskListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePreviewCollectsAPictureForMyWorksCollection() {
        val activity = open()
        // A long click on fish opens its preview dialog, and the dialog's neutral button adds fish
        // to the collection.
        activity.taskClickListener.onTaskLongClick(intArrayOf(0, 0, 100, 100), activity.picture("fish"), 1, false, null, true)
        idle()
        val preview = activity.supportFragmentManager.fragments.filterIsInstance<TaskPreviewDialog>().single()
        (preview.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(setOf("fish"), TaskManager.getCollectedIds(context))
    }

    @Test
    fun aPicturePaintedPartWayThenToTheEndShowsProcessingThenDoneOnReturn() {
        AdConfig.adEnabled = false
        val activity = open()
        // Each round leaves the screen, stores the new state, and comes back. After the restart
        // the model must show Processing, then Done.
        for (status in listOf(ExecuteStatus.Processing, ExecuteStatus.Done)) {
            activity.taskClickListener.onTaskClick(1, activity.picture("fish"))
            assertEquals("fish", activity.opened())
            controller.pause().stop()
            TaskManager.saveExecuteState(context, "fish", status)
            controller.restart().resume()
            waitFor("fish $status") { activity.picture("fish").executeStatus == status }
        }
    }

    @Test
    fun withAdsOffAPictureOrAnExploreCardOpensAtOnce() {
        AdConfig.adEnabled = false
        val activity = open()
        val fish = activity.picture("fish")
        activity.taskClickListener.onTaskClick(1, fish)
        assertEquals("fish", activity.opened())

        // The explore card opens the picture without finishing this screen.
        activity.taskClickListener.onExploreTaskClick(1, fish)
        assertFalse(activity.isFinishing)
        assertEquals("fish", activity.opened())
    }

    @Test
    fun theThemeRewardIsClaimedOnceWhenEveryPictureIsFinished() {
        // With all three seaside pictures Done before opening, the screen starts the theme reward
        // at once.
        listOf("boat", "fish", "tree").forEach { TaskManager.saveExecuteState(context, it, ExecuteStatus.Done) }
        val activity = open()
        waitFor("reward screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ThemeRewardActivity::class.java.name, intent.component!!.className)

        val reward = Robolectric.buildActivity(ThemeRewardActivity::class.java, intent).setup().get()
        val text = reward.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        waitFor("claim") { text.text.isNotEmpty() }
        // The first claim grants 3 hints and 2 ad tickets.
        assertEquals(3, PrefsStore.getInt(context, 0, RewardViewModel.KEY_HINT_COUNT))
        assertEquals(2, PrefsStore.getInt(context, 0, AdTicketViewModel.KEY_AD_TICKET_COUNT))

        // A second reward screen built from a copy of the same intent shows the already-claimed
        // text and leaves both counts unchanged.
        val again = Robolectric.buildActivity(ThemeRewardActivity::class.java, Intent(intent)).setup().get()
        val text2 = (again.findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0) as TextView
        waitFor("second claim") { text2.text.isNotEmpty() }
        assertEquals(again.getString(R.string.theme_reward_already_claimed), text2.text.toString())
        assertEquals(3, PrefsStore.getInt(context, 0, RewardViewModel.KEY_HINT_COUNT))
        assertEquals(2, PrefsStore.getInt(context, 0, AdTicketViewModel.KEY_AD_TICKET_COUNT))
    }

    @Test
    fun aVipSeesNoHintRewardAndPropsOnlyWhileACardEventRuns() {
        // The theme has one reward of each type 0, 1 and 2. The flags (false, true, false) keep
        // only type 1, and (true, false, true) keep types 0 and 2.
        val theme = com.norsalix.art.model.Theme().apply {
            rewards = listOf(0, 1, 2).map { type -> com.norsalix.art.model.ThemeReward().apply { rewardType = type; rewardCount = 1 } }
        }
        assertEquals(listOf(1), theme.getRewardList(false, true, false).map { it.rewardType })
        assertEquals(listOf(0, 2), theme.getRewardList(true, false, true).map { it.rewardType })
    }
}
