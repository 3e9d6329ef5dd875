/*
 * Robolectric tests of the puzzle event screen, fed with "garden_puzzle" by ContentServerRule.
 * That event has six pieces in fixed slots. The first piece opens freely and later pieces are
 * unlocked once through a reward ad. Painting progress is written through TaskManager while the
 * activity is stopped, and the screen shows it on restart as done labels, reveal images and
 * cleared locks. When every piece is done, the colour button opens the whole poster. setUp clears
 * the shared event map so each test loads the event again. An unknown or unreachable event closes
 * the screen.
 */
package com.norsalix.art.activity

import android.content.Intent
import android.view.View
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.EventPageFragment
import com.ixvonix.lib.ListDialogFragment
import com.ixvonix.lib.TaskManager
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PuzzleEventInfo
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.norsalix.art.ContentServerRule
import com.norsalix.art.idle
import org.junit.Rule
import com.norsalix.art.layOut
import com.norsalix.art.waitFor

/** The puzzle event, fed by the content-server replacement's "garden_puzzle". */
@RunWith(RobolectricTestRunner::class)
class PuzzleEventActivityTest {
    /**
     * Serves the event content for each test; the failure test stops this server and starts it
     * again before the rule ends.
     */
    @get:Rule val content = ContentServerRule()
    /**
     * Expected task ids in slot order; index 0 is taskView1 and index 5 is taskView6.
     */
    private val pieces = listOf("cat", "fish", "sun", "tree", "house", "boat")

    @Before
    fun setUp() {
        // The map is static and outlives a single test, so without clearing it a test could see an
        // event and its unlocks cached by an earlier one.
        PuzzleEventInfo.puzzleInfoMap.clear()
    }

    /**
     * The event loads asynchronously: this polls until eventInfo is set, then idles the main
     * looper so the views reflect the loaded event.
     */
    private fun open(intent: Intent = Intent().putExtra("id", "garden_puzzle")): ActivityController<PuzzleEventActivity> {
        val controller = Robolectric.buildActivity(PuzzleEventActivity::class.java, intent).setup()
        waitFor("the puzzle event") { controller.get().eventInfo != null }
        idle()
        return controller
    }

    private fun PuzzleEventActivity.slots() = listOf(taskView1, taskView2, taskView3, taskView4, taskView5, taskView6)

    /**
     * Slot indexes run 0 to 5, matching the order of pieces and slots.
     */
    private fun PuzzleEventActivity.revealed() = (0..5).map { getPuzzleIcon(it).visibility == View.VISIBLE }

    private fun PuzzleEventActivity.locked() = (0..5).map { getLockIcon(it).visibility == View.VISIBLE }

    /** Paints the pictures to the end as far as the app's progress store knows, while the event is behind. */
    private fun ActivityController<PuzzleEventActivity>.paintedDone(vararg ids: String) {
        // Progress is saved while the activity is stopped, so the views can only change through
        // what the activity reads again on restart and resume.
        pause().stop()
        ids.forEach { TaskManager.saveExecuteState(get(), it, ExecuteStatus.Done) }
        restart().resume()
        idle()
    }

    private fun startedTaskId(activity: PuzzleEventActivity): String? {
        // Reading nextStartedActivity consumes the intent, so a second call without a new start
        // returns null; any started screen must be PaintingTaskActivity, and its extra_id names
        // the piece.
        val started = shadowOf(activity).nextStartedActivity ?: return null
        assertEquals(PaintingTaskActivity::class.java.name, started.component!!.className)
        return started.getStringExtra("extra_id")
    }

    @Test
    fun eventsTabOpensThePuzzleWhosePaintedPieceShowsDoneWithItsReveal() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 of the main pager is the events tab, and single() requires exactly one events
        // fragment.
        main.pager.currentItem = 1
        idle()
        val page = main.supportFragmentManager.fragments.filterIsInstance<EventPageFragment>().single()
        waitFor("the events") { page.themeEventAdapter!!.itemCount > 0 }
        page.rvThemeEventList.run {
            // The list has to be laid out before it has a first child to click.
            layOut()
            getChildAt(0).performClick()
        }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PuzzleEventActivity::class.java.name, intent.component!!.className)

        val controller = open(intent)
        val puzzle = controller.get()
        assertEquals(pieces, puzzle.slots().map { it.task!!.id })
        // Before anything is painted, every slot is locked, none is revealed and the poster cannot
        // be coloured.
        assertTrue(puzzle.locked().all { it } && puzzle.revealed().none { it })
        assertFalse(puzzle.ivColorButton.isEnabled)

        // The first piece opens without an ad; painted to the end it shows done and reveals slot 1.
        puzzle.taskView1.performClick()
        assertEquals("cat", startedTaskId(puzzle))
        controller.paintedDone("cat")
        assertEquals(View.VISIBLE, puzzle.taskView1.doneLabel.visibility)
        // Finishing "cat" reveals only slot 0's image and lifts only its lock; the other five stay
        // locked.
        assertEquals(listOf(true, false, false, false, false, false), puzzle.revealed())
        assertEquals(listOf(false, true, true, true, true, true), puzzle.locked())

        // A finished piece shows its detail.
        puzzle.taskView1.performClick()
        idle()
        // A finished piece no longer starts painting and opens the detail dialog under its tag
        // instead.
        assertTrue(puzzle.supportFragmentManager.findFragmentByTag("task_detail_dialog") is ListDialogFragment)
    }

    @Test
    fun laterPiecesUnlockByTheRewardAdOnceAndThenOpenFreely() {
        val controller = open()
        val puzzle = controller.get()
        puzzle.taskView1.performClick()
        assertEquals("cat", startedTaskId(puzzle))

        puzzle.taskView2.performClick()
        // A locked later piece first shows the loading view and starts nothing until the ad has
        // run.
        assertEquals(View.VISIBLE, puzzle.loadingView.visibility)
        assertEquals(null, startedTaskId(puzzle))
        waitFor("the unlock ad") { puzzle.loadingView.visibility == View.GONE }
        assertEquals("fish", startedTaskId(puzzle))

        // Unlocked, it opens again without an ad, also in a new visit of the event.
        puzzle.taskView2.performClick()
        assertEquals("fish", startedTaskId(puzzle))
        // The activity is destroyed and a new one is opened; the unlock of "fish" still holds
        // there.
        controller.pause().stop().destroy()
        val again = open().get()
        again.taskView2.performClick()
        assertEquals("fish", startedTaskId(again))
    }

    @Test
    fun allPiecesDoneRevealTheWholePosterToColourAndThenItsDetail() {
        val controller = open()
        val puzzle = controller.get()
        // Every slot's reveal image is loaded, the sixth's too.
        (0..5).forEach { assertNotNull(puzzle.getPuzzleIcon(it).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)) }
        puzzle.ivColorButton.performClick()
        // While pieces remain, the colour button starts nothing.
        assertEquals(null, startedTaskId(puzzle))

        controller.paintedDone(*pieces.toTypedArray())
        assertTrue(puzzle.eventInfo!!.isFinishedAllTasks)
        // With all six done, no slot shows a lock or a reveal image and the colour button becomes
        // enabled.
        assertTrue(puzzle.locked().none { it } && puzzle.revealed().none { it })
        assertTrue(puzzle.ivColorButton.isEnabled)
        puzzle.ivColorButton.performClick()
        assertEquals("puzzle_poster", startedTaskId(puzzle))

        controller.paintedDone("puzzle_poster")
        // Once the poster is painted, the colour button is disabled again and the preview opens
        // the poster's detail.
        assertFalse(puzzle.ivColorButton.isEnabled)
        puzzle.ivPostPreview.performClick()
        idle()
        assertNotNull(puzzle.supportFragmentManager.findFragmentByTag("task_detail_dialog"))
    }

    @Test
    fun anEventThatCannotLoadClosesTheScreen() {
        // An id the server does not serve makes the screen finish.
        val unknown = Robolectric.buildActivity(PuzzleEventActivity::class.java, Intent().putExtra("id", "spring_cards")).setup().get()
        waitFor("the unknown event to close") { unknown.isFinishing }

        // With the server stopped, the load fails, a toast appears and the screen finishes; the
        // server is restarted for the rule's teardown.
        content.server.stop()
        val offline = Robolectric.buildActivity(PuzzleEventActivity::class.java, Intent().putExtra("id", "garden_puzzle")).setup().get()
        waitFor("the failed load to close") { offline.isFinishing }
        assertEquals(offline.getString(R.string.toast_message_failed_to_fetch_picture), ShadowToast.getTextOfLatestToast())
        content.server.start()
    }
}
