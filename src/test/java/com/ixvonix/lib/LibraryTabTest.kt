/*
 * Drives the home screen's library tab under Robolectric against the server that ContentServerRule
 * runs, and checks what the tab shows and what taps on it start. Every test goes through start(),
 * which builds MainActivity, finds its single PaintingTaskListContainerFragment and waits until
 * the category tabs exist. page() and ids() then reach one category's list fragment and read the
 * ids its adapter holds. Some tests rewrite tasks.json under content.data, either before start()
 * or before a refresh, to change what the server returns. They read the outcome from PrefsStore,
 * Prefs, view state or the intents Robolectric records as started.
 */
package com.ixvonix.lib

import android.view.View
import androidx.core.graphics.drawable.toBitmap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.material.tabs.TabLayout
import com.norsalix.art.activity.MainActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.norsalix.art.ContentServerRule
import org.junit.Rule
import com.norsalix.art.idle
import com.norsalix.art.layOut
import com.norsalix.art.waitFor

/** The library tab of the home screen, fed by the content-server replacement in stubs/. */
@RunWith(RobolectricTestRunner::class)
class LibraryTabTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * object; tests below write into its data directory and stop its server.
     */
    @get:Rule val content = ContentServerRule()

    /**
     * Categories arrive asynchronously, so waiting on the tab count keeps callers from reading an
     * empty TabLayout; single() fails the test if the activity holds no library fragment or more
     * than one.
     */
    private fun start(): Pair<MainActivity, PaintingTaskListContainerFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val library = activity.supportFragmentManager.fragments.filterIsInstance<PaintingTaskListContainerFragment>().single()
        waitFor("category tabs") { library.view!!.findViewById<TabLayout>(R.id.tab).tabCount > 0 }
        return activity to library
    }

    /**
     * The cast throws if the pager adapter returns a fragment of another type at that position.
     */
    private fun page(library: PaintingTaskListContainerFragment, position: Int) =
        library.pagerAdapter.getItem(position) as PaintingTaskListFragment

    /**
     * Null while the page has no view yet, so waitFor keeps polling instead of throwing on a page
     * that is not created; also null while the adapter has no list, otherwise the ids in adapter
     * order.
     */
    private fun ids(page: PaintingTaskListFragment) = if (page.view == null) null else page.adapter.currentList?.map { it.id }

    @Test
    fun showsCategoryTabsBannersAndTheGridWithPreviewsAndATapOpensThePicture() {
        val (activity, library) = start()
        val tabs = library.view!!.findViewById<TabLayout>(R.id.tab)
        // The three served categories must appear as tabs in exactly this order.
        assertEquals(listOf("Animals", "Nature", "Places"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        waitFor("banners") { library.bannerPagerAdapter.getRealCount() == 3 }
        assertEquals(View.VISIBLE, library.bannerPager.visibility)
        // The page dots: one per banner, and the shown page, wrapped onto the banners, is lit.
        val pager = library.bannerPager
        // Jumping four items ahead makes the pager index differ from the banner index, so the
        // modulo check below tests the wrap rather than a plain match; false skips the scroll
        // animation.
        pager.setCurrentItem(pager.currentItem + 4, false)
        // Laid out at height 420 and then drawn onto a 1080 by 420 bitmap, so the decoration's dot
        // positions and selection come from a drawn frame.
        pager.layOut(height = 420)
        val dots = (pager.getChildAt(0) as RecyclerView).getItemDecorationAt(0) as CircleIndicatorDecoration
        pager.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 420, android.graphics.Bitmap.Config.ARGB_8888)))
        assertEquals(3, dots.dotCenters.size)
        // Worked example: if currentItem is 4, the lit dot must be 4 % 3 = 1.
        assertEquals(pager.currentItem % 3, dots.selectedPosition)

        val animals = page(library, 0)
        waitFor("animal pictures") { ids(animals) == listOf("cat", "fish") }
        val list = animals.recyclerView!!
        // Layout is needed before findViewHolderForAdapterPosition can return a cell; the cast
        // fails if position 0 holds another holder type.
        list.layOut()
        val cell = list.findViewHolderForAdapterPosition(0) as PaintingTaskListAdapter.PaintingTaskViewHolder
        // The preview image is set asynchronously, hence the wait before clicking.
        waitFor("preview of the cat") { cell.previewImage.drawable != null }

        cell.itemView.performClick()
        // nextStartedActivity removes the intent it returns, so later reads see only newer starts.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaintingTaskActivity::class.java.name, started.component!!.className)
        assertEquals("cat", started.getStringExtra("extra_id"))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aDonePictureShowsItsPlainPreviewUnlessSettingsShowCompletedAndAStartedOneItsProgress() {
        // Before any activity starts, cat is saved as done and fish as in progress, each with an 8
        // by 8 solid purple PNG at its preview path; parent directories are created first.
        val app = com.norsalix.art.PaintingApplication.appContext!!
        val purple = android.graphics.Color.rgb(128, 0, 160)
        for ((id, status) in listOf("cat" to com.norsalix.art.model.ExecuteStatus.Done, "fish" to com.norsalix.art.model.ExecuteStatus.Processing)) {
            TaskManager.saveExecuteState(app, id, status)
            val painted = File(com.norsalix.art.model.PaintingTask.getPreviewPath(app, id)).apply { parentFile!!.mkdirs() }
            painted.outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(purple) }.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Builds a new MainActivity on each call, so the second call sees the preference set
        // between the calls; returns the centre pixel of the first two cells, each drawable scaled
        // to 8 by 8.
        fun centres(): List<Int> {
            val animals = page(start().second, 0)
            waitFor("animal pictures") { ids(animals) == listOf("cat", "fish") }
            animals.recyclerView!!.layOut()
            val cells = (0..1).map { animals.recyclerView!!.findViewHolderForAdapterPosition(it) as PaintingTaskListAdapter.PaintingTaskViewHolder }
            // A missing drawable reads as 0, whose alpha is 0, so the wait below keeps polling
            // until both previews are drawn opaque.
            fun centre(cell: PaintingTaskListAdapter.PaintingTaskViewHolder) = cell.previewImage.drawable?.toBitmap(8, 8)?.getPixel(4, 4) ?: 0
            waitFor("both previews") { cells.all { android.graphics.Color.alpha(centre(it)) == 255 } }
            return cells.map(::centre)
        }
        // With the setting off, the done cat shows a colour other than its saved purple file,
        // while the started fish shows that file.
        assertEquals(listOf(0xffdbdbdb.toInt(), purple), centres())
        PreferenceHelper.putBoolean(app, "prefShowCompleteInLibrary", true)
        // Once the preference is true, the cat's centre changes colour and the fish stays purple.
        assertEquals(listOf(0xffff9800.toInt(), purple), centres())
    }

    @Test
    fun anotherCategoryTabShowsItsOwnPictures() {
        val (_, library) = start()
        // Selecting the second tab must move the pager, and that page must load its own pictures,
        // sun, tree and boat, in this order.
        library.view!!.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        waitFor("page 1") { library.pager.currentItem == 1 }
        waitFor("nature pictures") { ids(page(library, 1)) == listOf("sun", "tree", "boat") }
    }

    @Test
    fun aDiamondPictureOpensOnceItsDiamondsAreSpentAndAVideoPictureOnceTheAdRewards() {
        val tasks = File(content.data, "tasks.json")
        // Adds showVideoLabel true right after sun's id in the served JSON; the replace does
        // nothing unless the file holds that exact text, and it must run before start() so the
        // first load already sees it.
        tasks.writeText(tasks.readText().replace("{\"id\": \"sun\",", "{\"id\": \"sun\", \"showVideoLabel\": true,"))
        val (activity, library) = start()
        // Set after start(); tree's unlock leaves 10 below, so its price here works out as 30 - 10
        // = 20.
        PrefsStore.putInt(activity, 30, DiamondViewModel.KEY_DIAMOND_COUNT)
        library.view!!.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        waitFor("page 1") { library.pager.currentItem == 1 }
        val nature = page(library, 1)
        waitFor("nature pictures") { ids(nature) == listOf("sun", "tree", "boat") }
        val list = nature.recyclerView!!.apply { layOut() }
        // Clicks the cell, flushes the child fragment manager so the dialog is added, checks that
        // nothing was started yet, then returns the dialog found by tag; the cast fails if no
        // dialog has that tag.
        fun tap(position: Int, tag: String): androidx.fragment.app.DialogFragment {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            nature.childFragmentManager.executePendingTransactions()
            assertNull(shadowOf(activity).nextStartedActivity)
            return nature.childFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment
        }

        (tap(1, "diamond_confirm").dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs posted work so the confirmed spend and the launch both complete before the checks.
        idle()
        assertEquals("tree", shadowOf(activity).nextStartedActivity.getStringExtra("extra_id"))
        assertEquals(10, PrefsStore.getInt(activity, 0, DiamondViewModel.KEY_DIAMOND_COUNT))
        // The tab's own counter must follow the stored count.
        assertEquals("10", library.diamondCountText!!.text.toString())

        // Sun carries the video label, so its tap shows the ad unlock dialog instead of the
        // diamond confirm.
        val dialog = tap(0, "watch_ad_to_unlock")
        val watch = dialog.requireView().findViewById<View>(R.id.cl_watch_ad)
        // The watch button becomes enabled asynchronously, so clicking earlier would do nothing.
        waitFor("the unlock ad") { watch.isEnabled }
        watch.performClick()
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        waitFor("the picture after the video") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("sun", shadowOf(activity).nextStartedActivity.getStringExtra("extra_id"))
        idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theDiamondButtonOpensTheStoreWhosePackIsBoughtThroughBillingUnpaid() {
        val (activity, library) = start()
        // The add-diamonds button opens the store dialog under the tag diamond_store once posted
        // work runs.
        library.view!!.findViewById<View>(R.id.cl_diamond_add_container).performClick()
        idle()
        val store = library.childFragmentManager.findFragmentByTag("diamond_store") as DiamondStoreDialog
        (store.dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val billing = androidx.lifecycle.ViewModelProvider(activity).get(BillingViewModel::class.java)
        // BillingViewModel is taken from the activity, so it is the same instance the store used;
        // its result names the pack bought.
        assertEquals("3.99usd_800diamonds", billing.purchaseResult.value!!.productId)
        // The count stays 0, so an unpaid result grants no diamonds.
        assertEquals(0, PrefsStore.getInt(activity, 0, DiamondViewModel.KEY_DIAMOND_COUNT))
    }

    @Test
    fun pullToRefreshLoadsTheCategoryAgain() {
        val (_, library) = start()
        val animals = page(library, 0)
        waitFor("animal pictures") { ids(animals) == listOf("cat", "fish") }

        val tasks = File(content.data, "tasks.json")
        // Moves boat's categories to animals only, so after a reload it joins cat and fish; the
        // replace needs that exact text.
        tasks.writeText(tasks.readText().replace("\"categories\": [\"places\", \"nature\"]", "\"categories\": [\"animals\"]"))
        animals.refreshLayout!!.autoRefresh()
        waitFor("refreshed pictures") { ids(animals) == listOf("cat", "fish", "boat") }
        // Waiting for isRefreshing to clear checks that the refresh indicator is released, not
        // only that the data changed.
        waitFor("refresh finished") { !animals.isRefreshing }
    }

    @Test
    fun withTheServerStoppedAPullShowsTheLoadError() {
        val (activity, library) = start()
        val animals = page(library, 0)
        waitFor("animal pictures") { ids(animals) == listOf("cat", "fish") }
        val noData = animals.view!!.findViewById<TextView>(R.id.tv_no_data)
        assertEquals(View.GONE, noData.visibility)

        // With the server stopped, the next load cannot reach it.
        content.server.stop()
        animals.refreshLayout!!.autoRefresh()
        waitFor("error state") { noData.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.task_list_load_failed), noData.text.toString())
        // After the failure the page keeps its adapter.
        assertNotNull(animals.adapter)
    }

    @Test
    fun theCheckInButtonGrantsTheDaysHintsOnceAndColorItOpensThePicture() {
        val (activity, library) = start()
        // A lambda, so each call reads the current stored hint count.
        val hints = { Prefs.getInt(activity, RewardViewModel.KEY_HINT_COUNT, 0) }
        // Clicks the floating check-in button, takes the intent it started and builds
        // CheckInActivity from it, so each call makes a new check-in screen.
        fun openCheckIn(): com.norsalix.art.activity.CheckInActivity {
            library.view!!.findViewById<View>(R.id.fab_check_in).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            return Robolectric.buildActivity(com.norsalix.art.activity.CheckInActivity::class.java, intent).setup().get()
        }
        fun dialog(checkIn: com.norsalix.art.activity.CheckInActivity): CheckInRewardDialog? {
            // Waits until the screen either finishes or shows its reward dialog, and returns null
            // when it finished without one.
            waitFor("check-in reward") { checkIn.isFinishing || checkIn.supportFragmentManager.findFragmentByTag("check_in_reward") != null }
            return checkIn.supportFragmentManager.findFragmentByTag("check_in_reward") as CheckInRewardDialog?
        }

        // Day 1: one hint, claimed once; the same day offers nothing more.
        val first = openCheckIn()
        // Read before claiming, so the later checks are relative to whatever count the app starts
        // with.
        val hints0 = hints()
        dialog(first)!!.tvClaimUnderline.performClick()
        assertEquals(hints0 + 1, hints())
        assertTrue(first.isFinishing)
        val again = openCheckIn()
        // A second visit on the same day shows no reward dialog, finishes at once and grants
        // nothing more.
        assertEquals(null, dialog(again))
        assertTrue(again.isFinishing)
        assertEquals(hints0 + 1, hints())

        // Day 10 (a new day after nine): a picture and 3 hints; 'color it' gives the hints and opens the picture to paint.
        PrefsStore.putInt(activity, 9, com.norsalix.art.activity.CheckInActivity.PREF_DAYS)
        PrefsStore.putLong(activity, com.norsalix.art.activity.CheckInActivity.PREF_LAST_DAY, 0L)
        val tenth = openCheckIn()
        val picture = dialog(tenth)!!
        assertEquals(View.VISIBLE, picture.tvColorIt.visibility)
        picture.tvColorIt.performClick()
        // The intent is started from the check-in screen, so it is read from that activity's
        // shadow.
        val painting = shadowOf(tenth).nextStartedActivity
        assertEquals(PaintingTaskActivity::class.java.name, painting.component!!.className)
        assertNotNull(painting.getStringExtra("extra_id"))
        // One hint from day one plus three from day ten gives hints0 + 4.
        assertEquals(hints0 + 4, hints())
        assertTrue(tenth.isFinishing)
    }
}
