/*
 * Robolectric tests of the search screen against pictures, hot words and recommendations served by
 * ContentServerRule. They cover opening from the library, searches fired through the keyboard's
 * search action, and the adapter modes for results, no result with suggestions, recent and hot
 * words, and hot words only. Recent queries are checked to persist across new activities. Hot
 * words are checked for paging and tapping, and diamond-priced pictures for their spending. Every
 * search is asynchronous, so type waits until the adapter reports the keyword. The grid helper
 * lays out the list before view holders are read, because an unlaid list binds none and
 * findViewHolderForAdapterPosition returns null.
 */
package com.norsalix.art.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.material.tabs.TabLayout
import com.ixvonix.lib.DiamondViewModel
import com.ixvonix.lib.PaintingTaskListContainerFragment
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.SearchResultAdapter
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.view.MultipleTextViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import com.norsalix.art.ContentServerRule
import com.norsalix.art.idle
import org.junit.Rule
import com.norsalix.art.layOut
import com.norsalix.art.waitFor

/** Search pictures: the search screen opened from the library, fed by the content-server replacement. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule val content = ContentServerRule()

    /** The search screen as the library's search button opens it, its start page loaded. */
    private fun openFromLibrary(): SearchActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val library = main.supportFragmentManager.fragments.filterIsInstance<PaintingTaskListContainerFragment>().single()
        waitFor("category tabs") { library.view!!.findViewById<TabLayout>(R.id.tab).tabCount > 0 }
        library.view!!.findViewById<View>(R.id.btn_search).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return open(intent)
    }

    /**
     * The start page counts as loaded once recommended pictures have arrived.
     */
    private fun open(intent: Intent = Intent()): SearchActivity {
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        waitFor("recommended pictures") { search.adapter.recommendBriefs.isNotEmpty() }
        return search
    }

    /**
     * Sets the text and fires the search action as the keyboard would; completion is seen through
     * adapter.searchKeyword, which also becomes "" for an empty query.
     */
    private fun SearchActivity.type(keyword: String) {
        searchEdit.setText(keyword)
        searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("search for '$keyword'") { adapter.searchKeyword == keyword }
    }

    /**
     * A 4000-pixel height lets enough rows bind for the positions these tests read.
     */
    private fun SearchActivity.grid(): RecyclerView = findViewById<RecyclerView>(R.id.rv_search).apply {
        layOut(height = 4000)
    }

    private fun SearchActivity.title(position: Int) =
        grid().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString()

    /**
     * Some rows are a MultipleTextViewGroup whose children are TextViews; this returns their texts
     * in display order.
     */
    private fun SearchActivity.words(position: Int) =
        (grid().findViewHolderForAdapterPosition(position)!!.itemView as MultipleTextViewGroup).let { group ->
            (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }
        }

    private fun ids(briefs: List<PaintingTaskBrief>) = briefs.map { it.id }

    @Test
    fun aWordThatNamesAPictureListsItAndATapOpensItToPaint() {
        val search = openFromLibrary()
        search.type("cat")
        // "cat" matches exactly one picture: position 0 is the results header and position 1 is
        // that picture.
        assertEquals(listOf("cat"), ids(search.adapter.queryResults))
        assertEquals("Results for \"cat\"", search.title(0))
        search.grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(search).nextStartedActivity
        assertEquals(PaintingTaskActivity::class.java.name, started.component!!.className)
        assertEquals("cat", started.getStringExtra("extra_id"))
        // A picture opened from search is started with the from-extra "search".
        assertEquals("search", started.getStringExtra(PaintingTaskActivity.EXTRA_FROM))
    }

    @Test
    fun aWordThatNamesNoPictureShowsTheNoResultStateAndYouMayLike() {
        val search = open()
        search.type("dragon")
        val grid = search.grid()
        // An unmatched word gives two headers, "No pictures found" and "You may like", followed by
        // six suggested pictures: 2 + 6 items.
        assertEquals(SearchResultAdapter.MODE_SUGGESTIONS, search.adapter.mode)
        assertEquals("No pictures found for dragon", search.title(0))
        assertEquals("You may like", search.title(1))
        assertEquals(2 + 6, grid.adapter!!.itemCount)
    }

    @Test
    fun anEmptyQuerySearchesNothingAndShowsTheStartPage() {
        val search = open()
        search.type("cat")
        search.type("")
        // An empty query is not stored as a recent search, and the screen returns to the
        // recent-and-hot start page.
        assertEquals(listOf("cat"), search.adapter.recentQueries)
        assertEquals(SearchResultAdapter.MODE_RECENT_AND_HOT, search.adapter.mode)
        // The first five positions have the view types asserted here, and six items follow them.
        assertEquals(listOf(0, 1, 2, 3, 5), (0..4).map { search.adapter.getItemViewType(it) })
        assertEquals(6, search.adapter.itemCount - 5)
    }

    @Test
    fun recentSearchesListTheEarlierWordsAreKeptAndCleared() {
        val search = open()
        search.type("cat")
        search.type("sun")
        search.type("cat")
        search.type("")
        assertEquals("Recent searches", search.title(0))
        // Typing cat, sun, cat keeps each word once, most recent first: cat is moved to the front
        // rather than added again.
        assertEquals(listOf("cat", "sun"), search.words(1))
        // A newly opened search screen reads the same list, so recent queries are persisted.
        assertEquals(listOf("cat", "sun"), open().adapter.recentQueries)

        // The delete icon on the recent header clears the list; the page falls back to hot words
        // only, and new screens start empty.
        search.grid().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(SearchResultAdapter.MODE_HOT_ONLY, search.adapter.mode)
        assertTrue(open().adapter.recentQueries.isEmpty())
    }

    @Test
    fun hotWordsShowRefreshAndSearchTheirTagOnTap() {
        val search = open()
        // The first hot word is "cat" only once the server's list has replaced the initial one.
        waitFor("server hot words") { search.adapter.hotWords.first().name == "cat" }
        assertEquals("Hot searches", search.title(0))
        val all = search.adapter.hotWords.map { it.name }
        val shown = search.words(1)
        assertEquals(6, shown.size)
        search.grid().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_refresh).performClick()
        // Refresh shows the next six words after the first one shown, wrapping around; with 10
        // words and index 0 shown first, the next six are indices 6, 7, 8, 9, 0, 1.
        val next = (0 until 6).map { all[(all.indexOf(shown.first()) + 6 + it) % all.size] }
        assertEquals(next, search.words(1))

        val words = search.grid().findViewHolderForAdapterPosition(1)!!.itemView as MultipleTextViewGroup
        // Picks the first shown word that starts with a capital letter, then finds its hot-word
        // entry by name.
        val tapped = (0 until words.childCount).map { words.getChildAt(it) as TextView }.first { it.text[0].isUpperCase() }
        val word = search.adapter.hotWords.single { it.name == tapped.text }
        tapped.performClick()
        // A tapped hot word searches its tag, while the edit box shows its name.
        waitFor("search for ${word.tag}") { search.adapter.searchKeyword == word.tag }
        assertEquals(word.name, search.searchEdit.text.toString())
        assertTrue(search.adapter.queryResults.isNotEmpty())
    }

    @Test
    fun aDiamondPictureOpensOnlyAfterSpendingDiamonds() {
        val search = open()
        search.type("tree")
        val cell = search.grid().findViewHolderForAdapterPosition(1)!!.itemView
        // This picture costs 20 diamonds.
        assertEquals("20", cell.findViewById<TextView>(R.id.tv_diamond_count).text.toString())

        cell.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the purchase without enough diamonds shows a toast and starts nothing.
        assertEquals("Not enough diamonds", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(search).nextStartedActivity)

        // With 30 diamonds the purchase goes through: the picture opens from "diamond" and 30 − 20
        // = 10 diamonds remain.
        PrefsStore.putInt(search, 30, DiamondViewModel.KEY_DIAMOND_COUNT)
        cell.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val started = shadowOf(search).nextStartedActivity
        assertEquals("tree", started.getStringExtra("extra_id"))
        assertEquals("diamond", started.getStringExtra(PaintingTaskActivity.EXTRA_FROM))
        assertEquals(10, search.diamondViewModel.diamondCount.value)

        // Bought once, it opens again without asking.
        idle()
        // A picture already bought opens directly, without a dialog and without spending again.
        cell.performClick()
        assertEquals("tree", shadowOf(search).nextStartedActivity.getStringExtra("extra_id"))
        assertEquals(10, search.diamondViewModel.diamondCount.value)
    }

    @Test
    fun aLongPressPreviewsThePictureLarge() {
        val search = open()
        search.type("cat")
        // A long press shows the large preview, and a tap on the preview hides it.
        search.grid().findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        assertEquals(View.VISIBLE, search.bigPreview.visibility)
        search.bigPreview.performClick()
        assertEquals(View.GONE, search.bigPreview.visibility)
    }

    @Test
    fun resultsOnlyAndNoResultShareAHeaderCountButStayApart() {
        val adapter = open().adapter
        // Fed directly, one result with no suggestions gives results-only mode: two items, a
        // header type and then a result type.
        adapter.updateData("x", listOf(PaintingTaskBrief(id = "a")), null)
        assertEquals(SearchResultAdapter.MODE_RESULTS_ONLY, adapter.mode)
        assertEquals(listOf(4, 9), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // No results and no suggestions give no-result mode with a single item whose type differs
        // from both results-only types.
        adapter.updateData("x", null, null)
        assertEquals(SearchResultAdapter.MODE_NO_RESULT, adapter.mode)
        assertEquals(listOf(6), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }
}
