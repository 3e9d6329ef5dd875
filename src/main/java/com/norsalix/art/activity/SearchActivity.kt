package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.DeviceUtils
import com.ixvonix.lib.DiamondPurchaseCallback
import com.ixvonix.lib.DiamondPurchaseDialog
import com.ixvonix.lib.DiamondViewModel
import com.ixvonix.lib.DiamondViewModelFactory
import com.ixvonix.lib.HotWordRepository
import com.ixvonix.lib.HotWordsHolder
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.SearchActivityTask
import com.ixvonix.lib.SearchResultAdapter
import com.ixvonix.lib.TaskManager
import com.ixvonix.lib.TaskRecordManager
import com.ixvonix.lib.UnlockTaskViewModel
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Search pictures: a keyword searches the content server, the grid (SearchResultAdapter) shows the
 * results and what it recommends, recent searches and hot words. A picture opens in the painting
 * screen; one with a diamond price is unlocked with diamonds first.
 */
class SearchActivity : AppCompatActivity() {
    lateinit var diamondViewModel: DiamondViewModel
    lateinit var adapter: SearchResultAdapter
    lateinit var searchEdit: EditText
    lateinit var bigPreview: ImageView
    private val recommends = ArrayList<PaintingTaskBrief>()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        diamondViewModel = ViewModelProvider(this, DiamondViewModelFactory(application, 0)).get(DiamondViewModel::class.java)
        adapter = SearchResultAdapter(this, recentQueries(this), TaskClickListener())
        val list = findViewById<RecyclerView>(R.id.rv_search)
        list.layoutManager = GridLayoutManager(this, if (DeviceUtils.isTablet(this)) 4 else 2)
        // Rows change in place: a refresh rebinds the hot-word row once, which then shows the next words.
        list.itemAnimator = null
        list.adapter = adapter
        searchEdit = findViewById(R.id.et_search)
        searchEdit.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) adapter.listener.onQuerySubmitted(view.text.toString().trim())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        bigPreview = findViewById(R.id.iv_big_preview)
        bigPreview.setOnClickListener { it.visibility = View.GONE }
        HotWordsHolder.hotWordsLiveData.observe(this) { words ->
            adapter.hotWords.clear()
            adapter.hotWords.addAll(words)
            adapter.notifyDataSetChanged()
        }
        ViewModelProvider(this).get(UnlockTaskViewModel::class.java).getUnlockTaskList().observe(this) {
            adapter.unlockTasks = it
            adapter.notifyDataSetChanged()
        }
        HotWordRepository.load()
        search("")
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** SearchActivityTask's work: the keyword shows in the search bar and its tag is searched. */
    fun onTaskRun(position: Int, keyword: String, tag: String) {
        searchEdit.setText(keyword)
        search(tag)
    }

    /**
     * An empty keyword searches nothing: the grid goes back to its recent searches, hot words and
     * recommends. Any other is kept first among the recent searches and asked of the server.
     */
    fun search(keyword: String) {
        if (keyword.isNotEmpty()) {
            adapter.recentQueries.remove(keyword)
            adapter.recentQueries.add(0, keyword)
            while (adapter.recentQueries.size > MAX_RECENT) adapter.recentQueries.removeAt(MAX_RECENT)
            PrefsStore.putString(this, KEY_RECENT, adapter.recentQueries.joinToString("\n"))
        } else if (recommends.isNotEmpty()) {
            adapter.updateData(keyword, null, recommends)
            return
        }
        disposables.add(RequestManager.getService().search(keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (keyword.isEmpty()) recommends.addAll(withStates(result.recommends))
                adapter.updateData(keyword, withStates(result.results), withStates(result.recommends))
            }, { adapter.updateData(keyword, null, null) }))
    }

    /** The pictures with this device's painting state, so that a picture already begun costs no diamonds again. */
    private fun withStates(briefs: List<PaintingTaskBrief>): List<PaintingTaskBrief> {
        val states = TaskManager.getAllStates().associateBy { it.taskId }
        briefs.forEach { brief -> states[brief.id]?.let { brief.executeStatus = ExecuteStatus.valueOf(it.status) } }
        return briefs
    }

    /** A picture bought with diamonds ("diamond") is recorded unlocked before it opens. */
    fun startPainting(brief: PaintingTaskBrief, from: String) {
        if (from == "diamond") TaskRecordManager.markUnlocked(this, brief.id)
        startActivity(PaintingTaskActivity.newIntent(this, brief.id, from))
    }

    /** The grid's taps, long presses and word taps. */
    inner class TaskClickListener : SearchResultAdapter.SearchActionListener {
        override fun onSearchBarToggled(arg1: Boolean, arg2: View, arg3: View) {}

        override fun onTaskBriefClick(brief: PaintingTaskBrief) {
            val unlocked = adapter.unlockTasks?.any { it.taskId == brief.id } == true
            if (brief.diamondPrice > 0 && !unlocked && brief.executeStatus == ExecuteStatus.None) {
                DiamondPurchaseDialog(this@SearchActivity, brief.diamondPrice, DiamondPurchaseCallback(this@SearchActivity, brief.diamondPrice, brief)).show()
            } else {
                startPainting(brief, "search")
            }
        }

        override fun onBriefPreviewShown(position: IntArray, brief: PaintingTaskBrief, preview: Bitmap?, visible: Boolean) {
            bigPreview.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible && preview != null) bigPreview.setImageBitmap(preview)
            else if (visible) Glide.with(bigPreview).load(brief.getPreview(true, false)).into(bigPreview)
        }

        override fun onBriefQuerySelected(brief: PaintingTaskBrief, query: String) {}

        override fun onClearRecent() {
            adapter.recentQueries.clear()
            PrefsStore.putString(this@SearchActivity, KEY_RECENT, null)
            adapter.updateData(adapter.searchKeyword, ArrayList(adapter.queryResults), ArrayList(adapter.recommendBriefs))
        }

        /** A typed keyword, a recent search or a hot word's tag; a hot word shows its own text in the bar. */
        override fun onQuerySubmitted(query: String) {
            val position = adapter.hotWords.indexOfFirst { it.tag == query }
            val keyword = if (position >= 0) adapter.hotWords[position].name else query
            SearchActivityTask(this@SearchActivity, keyword, query, position).run()
        }

        override fun onRefreshRequested() {}
    }

    companion object {
        const val KEY_RECENT = "prefSearchRecent"
        const val MAX_RECENT = 6

        fun newIntent(context: Context): Intent = Intent(context, SearchActivity::class.java)

        fun recentQueries(context: Context): ArrayList<String> =
            ArrayList(PrefsStore.getString(context, KEY_RECENT)?.split("\n")?.filter { it.isNotEmpty() }.orEmpty())
    }
}
