/*
 * Opens the my-works page of MainActivity, pager position 2, under Robolectric and checks its
 * three lists, the achievement badges served through ContentServerRule and the account header as a
 * user signs in and out. Tests first store painting state through TaskManager or sign a user in
 * through FirebaseAuth, then call openMyWorks(), which builds the activity and returns its single
 * MyWorksFragment. signOut runs after every test, so a signed-in user does not carry over into the
 * next test.
 */
package com.ixvonix.lib

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.auth.FirebaseAuth
import com.norsalix.art.activity.AchievementActivity
import com.norsalix.art.activity.MainActivity
import com.norsalix.art.activity.fragment.LocalTaskListFragment
import com.norsalix.art.model.ExecuteStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.norsalix.art.ContentServerRule
import com.norsalix.art.idle
import org.junit.Rule
import com.norsalix.art.waitFor

/** The my-works tab of the home screen: its lists, the badges from the content-server replacement and the account header. */
@RunWith(RobolectricTestRunner::class)
class MyWorksTest {
    @get:Rule val content = ContentServerRule()

    @After
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }

    private fun openMyWorks(): Pair<MainActivity, MyWorksFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Moving the main pager to position 2 and idling lets the page's fragment be created
        // before the lookup; single() fails if there is none or more than one.
        activity.pager.currentItem = 2
        idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<MyWorksFragment>().single()
    }

    /**
     * Selects the inner page first and idles so that page's fragment is created and filled, then
     * reads task ids from its adapter in order.
     */
    private fun ids(works: MyWorksFragment, page: Int): List<String> {
        works.pager.currentItem = page
        idle()
        return ((works.pager.adapter as PagerAdapter).getItem(page) as LocalTaskListFragment).adapter.items.map { it.taskId }
    }

    @Test
    fun listsPicturesInProgressDoneAndCollected() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // What painting's save records for a picture painted half-way and one painted to the end.
        TaskManager.saveExecuteState(app, "cat", ExecuteStatus.Processing)
        TaskManager.saveExecuteState(app, "sun", ExecuteStatus.Done)
        TaskManager.setCollected(app, "boat", true)
        val (_, works) = openMyWorks()

        // Page 0 holds the in-progress picture, page 1 the done one and page 2 the collected one,
        // each with nothing else.
        assertEquals(listOf("cat"), ids(works, 0))
        assertEquals(listOf("sun"), ids(works, 1))
        assertEquals(listOf("boat"), ids(works, 2))
        // The done tab's counter shows the single done picture in parentheses.
        assertEquals("(1)", works.requireView().findViewById<TextView>(R.id.tab_done_count).text.toString())
    }

    @Test
    fun badgeListShowsTheServedBadgesAndMarksTheReachedOne() {
        // One done picture is stored before opening, so the first badge can be reached.
        TaskManager.saveExecuteState(ApplicationProvider.getApplicationContext(), "sun", ExecuteStatus.Done)
        val (activity, works) = openMyWorks()
        val strip = works.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_achievement_badge)
        // The strip loads asynchronously and must settle at one item.
        waitFor("the badge strip") { strip.adapter!!.itemCount == 1 }

        works.requireView().findViewById<View>(R.id.cl_achievement_badge_list).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val badges = Robolectric.buildActivity(AchievementActivity::class.java, intent).setup().get()
        // The full list shows the three served badges.
        waitFor("the badge list") { badges.adapter.itemCount == 3 }
        val shown = AchievementRepository.instance.achievements
        assertEquals(listOf("First Picture", "Five Pictures", "Ten Pictures"), shown.map { it.name })
        // Only the first badge is marked as reached, matching the one done picture.
        assertEquals(listOf(true, false, false), shown.map { it.achieved })
    }

    @Test
    fun aSignedOutUserLogsInThroughTheAccountChooser() {
        val (activity, works) = openMyWorks()
        val view = works.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_not_log_in).visibility)
        view.findViewById<View>(R.id.tv_log_in_button).performClick()
        // Takes the chooser request that the log-in button started, so its request code can be
        // checked and its intent answered.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PreferenceHelper.REQUEST_SIGN_IN, chooser.requestCode)
        // The user picks the device's account.
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "bo@example.com"))
        // Posted work has to run before the header switches to the synced account.
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cl_log_in_synced).visibility)
        assertEquals("bo", view.findViewById<TextView>(R.id.tv_synced_account_name).text.toString())
    }

    @Test
    fun logInShowsTheSyncedAccountAndLogOutShowsLogInAgain() {
        // The device's account, signed in with the sign-in service.
        FirebaseAuth.getInstance().signIn("ann@example.com", "Ann", null)
        val (_, works) = openMyWorks()
        val view = works.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_not_log_in).visibility)

        view.findViewById<View>(R.id.tv_log_in_button).performClick()
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cl_log_in_synced).visibility)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.ll_not_log_in).visibility)
        assertEquals("Ann", view.findViewById<TextView>(R.id.tv_synced_account_name).text.toString())
        // No pictures were stored in this test, so the finished count reads 0.
        assertEquals("0", view.findViewById<TextView>(R.id.tv_synced_finished_pictures_value).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.tv_synced_last_sync_time_value).text.isNotEmpty())

        // Tapping the avatar opens a confirm dialog; its positive button signs out, and after
        // idling the two header views swap visibility again.
        view.findViewById<View>(R.id.iv_account_image).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_not_log_in).visibility)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.cl_log_in_synced).visibility)
        // The sign-out also clears the current user in FirebaseAuth.
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }
}
