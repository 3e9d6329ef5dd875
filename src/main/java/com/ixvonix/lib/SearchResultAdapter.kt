/*
 * Feeds a search screen's RecyclerView, which shows section titles, word-chip rows and a
 * two-per-row grid of painting task briefs. Callers push data through updateData, which refills
 * the result and recommendation lists and calls updateMode. The chosen SearchMode then drives
 * getItemCount, getItemViewType and getBriefAt, which must agree on the same row layout, where
 * mode.value is the number of non-brief rows. onCreateViewHolder maps each view type to a holder
 * class, and onBindViewHolder fills it, with bindTaskBrief choosing the preview source, badges,
 * price and collect icon for brief rows. visiblePositions is shared between binding and the touch
 * listener, so press feedback runs only on rows whose preview has been set.
 */
package com.ixvonix.lib

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.SearchActivity
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.HotWord
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.view.ItemLoadingView
import com.norsalix.art.view.MultipleTextViewGroup

/**
 * recentList is copied, not kept, so later changes to the caller's list are not seen.
 * taskClickListener becomes the listener handed to the holders that take one.
 */
class SearchResultAdapter(
    val context: Context,
    recentList: ArrayList<String>,
    taskClickListener: SearchActivity.TaskClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Task ids in this list count as unlocked. Their diamond price and video-ad label are hidden,
     * and null means none are unlocked.
     */
    var unlockTasks: List<UnlockTaskInfo>? = null
    /**
     * Either of these flags hides the video-ad label on every brief. Both are read on each bind,
     * so a change takes effect only after the rows are rebound.
     */
    var videoAdHidden = false
    var videoAdDisabled = false
    /**
     * This listener is passed to new holders when they are created, so replacing it later does not
     * reach holders that already exist.
     */
    var listener: SearchActionListener = taskClickListener
    val highQualityPreview = true
    val dailyTagsEnabled = true
    val touchFeedbackEnabled = true
    val longClickEnabled = true
    /**
     * Starts with the recent-only layout, and init drops to MODE_EMPTY when there are no recent
     * queries. This matches what updateMode would choose while recommendBriefs is still empty.
     */
    var mode: SearchMode = MODE_RECENT_ONLY
    /**
     * Stores the last keyword given to updateData, with null saved as "". Title rows show it
     * through bindTitle.
     */
    var searchKeyword = ""
    val queryResults = ArrayList<PaintingTaskBrief>()
    val recommendBriefs = ArrayList<PaintingTaskBrief>()
    val recentQueries = ArrayList<String>()
    val hotWords = ArrayList<HotWord>()
    /**
     * Adapter positions whose preview has been applied. The touch listener in onBindViewHolder
     * checks it before running its press animation. The same set is also handed to the preview
     * runnables.
     */
    var visiblePositions = LinkedHashSet<Int>()
    /**
     * Both load states start as an index/brief pair of nulls.
     */
    var previewLoadState: IndexedItem<Int?, PaintingTaskBrief?> =
        IndexedItem<Int?, PaintingTaskBrief?>(null, null)
    var tagLoadState: IndexedItem<Int?, PaintingTaskBrief?> =
        IndexedItem<Int?, PaintingTaskBrief?>(null, null)

    init {
        recentQueries.addAll(recentList)
        // Uses the live hot-word value when it has one, and the static hotWords list otherwise.
        hotWords.addAll(HotWordsHolder.hotWordsLiveData.value ?: HotWordsHolder.hotWords)
        if (recentQueries.isEmpty()) {
            mode = MODE_EMPTY
        }
    }

    /**
     * Binds one grid cell. It picks a preview source in priority order: a local file, then the
     * blind placeholder, then the remote URL plus an optional GIF. After that it sets the badges,
     * price and collect icon. Positions that getBriefAt cannot map, and holders that are not
     * TaskBriefViewHolder, are left untouched.
     */
    fun bindTaskBrief(viewHolder: RecyclerView.ViewHolder, index: Int) {
        val taskBrief = getBriefAt(index) ?: return
        if (viewHolder is TaskBriefViewHolder) {
            var videoAdVisible = true
            // A non-null value means a preview or contour file for this task is already on disk,
            // so no network preview or GIF is posted for it.
            val localPreview = getLocalPreviewPath(taskBrief)
            // Image loading is posted to the view, and only while the view's context passes
            // isAlive. The loading indicator stays visible until the runnable takes over.
            if (localPreview != null) {
                if (viewHolder.loadingView != null) {
                    viewHolder.loadingView.setVisibility(View.VISIBLE)
                }
                if (viewHolder.previewView.context.isAlive()) {
                    viewHolder.previewView.post(
                        LocalPreviewRunnable(
                            20,
                            viewHolder,
                            localPreview
                        )
                    )
                }
                // The position is marked as previewed at once for local files. Remote previews
                // instead pass the set to PreviewRunnable.
                visiblePositions.add(index)
            } else {
                // Blind tasks get a fixed drawable and no loading spinner, so they count as
                // previewed right away.
                if (taskBrief.isBlind) {
                    viewHolder.previewView.setImageResource(R.drawable.img_blind_preview)
                    if (viewHolder.loadingView != null) {
                        viewHolder.loadingView.setVisibility(View.GONE)
                    }
                    visiblePositions.add(index)
                } else {
                    // Asks for the high-quality variant because highQualityPreview is fixed to
                    // true.
                    val previewUrl = taskBrief.getPreview(highQualityPreview, true)
                    val positions = visiblePositions
                    if (viewHolder.loadingView != null) {
                        viewHolder.loadingView.setVisibility(View.VISIBLE)
                    }
                    if (viewHolder.previewView.context.isAlive()) {
                        viewHolder.previewView.post(PreviewRunnable(viewHolder, previewUrl, positions, 6))
                    }
                }
                // The GIF preview runs only when previews are not disabled app-wide and the brief
                // has a GIF URL. It is posted after the still preview, in the same remote branch.
                if (!PaintingApplication.isPreviewDisabled && taskBrief.gifPreview != null) {
                    val gifUrl = taskBrief.gifPreview
                    val positions = visiblePositions
                    if (viewHolder.previewView.context.isAlive() && gifUrl != null) {
                        viewHolder.previewView.post(GifPreviewRunnable(viewHolder, gifUrl, positions, 7))
                    }
                }
            }
            // A finished task shows the done label at full progress. Otherwise, while daily tags
            // are enabled, the done label is hidden.
            if (taskBrief.executeStatus == ExecuteStatus.Done) {
                viewHolder.setProgress(100)
            } else if (dailyTagsEnabled) {
                viewHolder.doneLabelView.setVisibility(View.GONE)
            } else {
                viewHolder.setProgress(taskBrief.percentage)
            }
            // Finished tasks never show a tag icon. Passing 0 to setTagIcon hides the tag view.
            if (!dailyTagsEnabled || taskBrief.executeStatus == ExecuteStatus.Done) {
                viewHolder.setTagIcon(0)
            } else {
                // dailyTag is checked first, and only when it matches none of 1–4 does subScript
                // choose the icon. For example, dailyTag 3 shows the VIP tag whatever subScript
                // holds. The -8 music mark shows only when AudioConfig is enabled.
                when (taskBrief.dailyTag) {
                    1, 2, 4 -> viewHolder.setTagIcon(R.drawable.tag_daily)
                    3 -> viewHolder.setTagIcon(R.drawable.tag_vip)
                    else -> when (taskBrief.subScript) {
                        -1 -> viewHolder.setTagIcon(R.drawable.tag_new)
                        -8 -> viewHolder.setTagIcon(if (AudioConfig.isEnabled()) R.drawable.img_mark_music else 0)
                        2 -> viewHolder.setTagIcon(R.drawable.tag_hot)
                        3 -> viewHolder.setTagIcon(R.drawable.tag_special)
                        4 -> viewHolder.setTagIcon(R.drawable.tag_wallpaper)
                        5 -> viewHolder.setTagIcon(R.drawable.tag_featured)
                        6 -> viewHolder.setTagIcon(R.drawable.tag_vip)
                        7 -> viewHolder.setTagIcon(R.drawable.tag_gift)
                        9 -> viewHolder.setTagIcon(R.drawable.tag_animated)
                        10 -> viewHolder.setTagIcon(R.drawable.tag_blend)
                        11 -> viewHolder.setTagIcon(R.drawable.tag_mystery)
                        else -> viewHolder.setTagIcon(0)
                    }
                }
            }
            // A brief counts as unlocked when any unlock record has the same task id. A null
            // unlockTasks gives false.
            val unlockFound = unlockTasks?.any { it.taskId == taskBrief.id } == true
            // The price is shown only for untouched, locked tasks. Any other execute status, or an
            // unlock record, passes 0, and bindDiamondPrice then hides the diamond container.
            if (unlockFound || taskBrief.executeStatus != ExecuteStatus.None) {
                viewHolder.bindDiamondPrice(0)
            } else {
                viewHolder.bindDiamondPrice(taskBrief.diamondPrice)
            }
            // This step must come after bindDiamondPrice, because it reads the diamond container's
            // visibility. A visible price always wins over the video-ad label.
            if (AppConfig.showVideoAdLabel) {
                if (
                    unlockFound ||
                    this.videoAdHidden ||
                    (
                        this.videoAdDisabled ||
                            !taskBrief.showVideoLabel
                        )
                ) {
                    videoAdVisible = false
                }
                // When the layout has no diamond container, only the computed flag decides the
                // label. For example, with a locked brief priced 0 and showVideoLabel true, the
                // label shows.
                if (viewHolder.diamondContainer == null || viewHolder.diamondContainer.getVisibility() != View.VISIBLE) {
                    viewHolder.videoAdView.setVisibility(if (videoAdVisible) View.VISIBLE else View.GONE)
                } else {
                    viewHolder.videoAdView.setVisibility(View.GONE)
                }
            }
            // The collect icon is handled here only when touch feedback is on and long click is
            // off. In every other setup the code below hides it.
            if (this.touchFeedbackEnabled && !this.longClickEnabled) {
                val collectView: AppCompatImageView? = viewHolder.collectView
                // Finished tasks hide the collect icon and skip the touch listener.
                if (taskBrief.executeStatus == ExecuteStatus.Done) {
                    if (collectView != null) {
                        collectView.setVisibility(View.GONE)
                    }
                    return
                }
                if (collectView != null) {
                    collectView.setVisibility(View.VISIBLE)
                }
                // isCollect 0 shows the empty icon, and any other value shows the filled one.
                if (taskBrief.isCollect == 0) {
                    if (collectView != null) {
                        collectView.setImageResource(R.drawable.ic_collect_inactivated)
                    }
                } else if (collectView != null) {
                    collectView.setImageResource(R.drawable.ic_collect_activated)
                }
                if (collectView != null) {
                    collectView.setVisibility(View.VISIBLE)
                }
                if (collectView != null) {
                    // The touch listener gets the holder and the brief it is bound to, so it
                    // reflects the brief at bind time.
                    collectView.setOnTouchListener(
                        PreviewTouchListener(
                            viewHolder,
                            taskBrief
                        )
                    )
                    return
                }
                return
            }
            // Reached when the collect-icon setup above does not apply. The icon is hidden so a
            // recycled cell cannot keep an old one.
            if (viewHolder.collectView != null) {
                viewHolder.collectView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Turns an adapter position into a brief, or null for header rows and out-of-range positions.
     * It uses the same row layout as getItemCount and getItemViewType. In most modes the briefs
     * start right after mode.value header rows, so diff is the list index.
     */
    fun getBriefAt(index: Int): PaintingTaskBrief? {
        // Example: in MODE_HOT_ONLY (value 3), position 3 gives diff 0, the first recommendation,
        // and positions 0–2 give negative diffs and null.
        val diff = index - this.mode.value
        if (this.mode == MODE_NO_RESULT) {
            return null
        }
        if (this.mode == MODE_EMPTY) {
            return null
        }
        if (this.mode == MODE_HOT_ONLY) {
            // The bounds check keeps positions past the list end from throwing. They return null
            // instead.
            if (diff >= 0 && diff < this.recommendBriefs.size) {
                return this.recommendBriefs[diff]
            }
            return null
        }
        if (this.mode == MODE_RECENT_ONLY) {
            return null
        }
        if (this.mode == MODE_RECENT_AND_HOT) {
            if (diff >= 0 && diff < this.recommendBriefs.size) {
                return this.recommendBriefs[diff]
            }
            return null
        }
        if (this.mode == MODE_RESULTS_ONLY) {
            if (diff >= 0 && diff < this.queryResults.size) {
                return this.queryResults[diff]
            }
            return null
        }
        if (this.mode == MODE_SUGGESTIONS) {
            if (diff >= 0 && diff < this.recommendBriefs.size) {
                return this.recommendBriefs[diff]
            }
            return null
        }
        if (this.mode != MODE_RESULTS_AND_SUGGESTIONS) {
            return null
        }
        // The combined layout is a results title at 0, then results, then a second title, then
        // suggestions. With 3 results, positions 1–3 map to results 0–2.
        if (index > 0 && index < this.queryResults.size + 1) {
            return this.queryResults[index - 1]
        }
        // Suggestions follow the result items and the suggestion title
        if (index <= this.queryResults.size + 1 || index >= this.queryResults.size + this.recommendBriefs.size + 2) {
            return null
        }
        // Continuing with 3 results: position 4 is the suggestions title, and position 5 maps to
        // recommendation 5−3−2 = 0.
        return this.recommendBriefs[(index - this.queryResults.size) - 2]
    }

    /**
     * Looks for the saved preview first and the contour image second. A path counts only if it is
     * non-empty and the file exists, and null means neither is usable.
     */
    fun getLocalPreviewPath(taskBrief: PaintingTaskBrief): String? {
        val previewImagePath = PaintingTask.getPreviewPath(this.context, taskBrief.id)
        val contourImagePath = PaintingTask.getContourImagePath(this.context, taskBrief.id)

        if (!TextUtils.isEmpty(previewImagePath) && FileUtils.exists(previewImagePath)) {
            return previewImagePath
        }
        if (!TextUtils.isEmpty(contourImagePath) && FileUtils.exists(contourImagePath)) {
            return contourImagePath
        }

        return null
    }

    /**
     * Rebinds one row only when its brief has a video preview but no local image yet, so the next
     * bind can pick up a file that has since appeared. Null arguments do nothing.
     */
    fun refreshMissingPreview(briefId: PaintingTaskBrief?, index: Int?) {
        if (briefId == null || index == null) {
            return
        }
        if (briefId.hasVideoPreview() && getLocalPreviewPath(briefId) == null) {
            notifyItemChanged(index)
        }
    }

    /**
     * Replaces both lists, where null becomes empty, and records the keyword. The lists must be
     * filled before updateMode, which reads their sizes. The whole list is then redrawn, since
     * positions may all shift.
     */
    fun updateData(
        query: String?,
        queryResults: List<PaintingTaskBrief>?,
        recommendBriefs: List<PaintingTaskBrief>?
    ) {
        this.queryResults.clear()
        queryResults?.let {
            this.queryResults.addAll(it)
        }
        this.recommendBriefs.clear()
        recommendBriefs?.let {
            this.recommendBriefs.addAll(it)
        }
        this.searchKeyword = query ?: ""
        // The mode depends on the new list sizes. Count, view types and brief lookup then follow
        // it.
        updateMode(query)
        notifyDataSetChanged()
    }

    /**
     * With an empty keyword, recent queries and recommendations pick among the four idle layouts,
     * and queryResults is ignored. With a keyword, 40 or more results always give results-only.
     * Fewer results with recommendations give the combined layout. For example, "cat" with 12
     * results and 5 recommendations gives MODE_RESULTS_AND_SUGGESTIONS, while 40 results give
     * MODE_RESULTS_ONLY.
     */
    fun updateMode(keyword: String?) {
        val keywordEmpty = keyword == null || keyword.isEmpty()
        mode = if (keywordEmpty && recommendBriefs.isEmpty() && recentQueries.isEmpty()) {
            MODE_EMPTY
        } else if (keywordEmpty && recommendBriefs.isEmpty() && recentQueries.isNotEmpty()) {
            MODE_RECENT_ONLY
        } else if (keywordEmpty && recommendBriefs.isNotEmpty() && recentQueries.isEmpty()) {
            MODE_HOT_ONLY
        } else if (keywordEmpty && recommendBriefs.isNotEmpty() && recentQueries.isNotEmpty()) {
            MODE_RECENT_AND_HOT
        } else if (!keywordEmpty && queryResults.isEmpty() && recommendBriefs.isEmpty()) {
            MODE_NO_RESULT
        } else if (!keywordEmpty && queryResults.isEmpty() && recommendBriefs.isNotEmpty()) {
            MODE_SUGGESTIONS
        } else if (!keywordEmpty && (queryResults.size >= 40 || (queryResults.isNotEmpty() && recommendBriefs.isEmpty()))) {
            MODE_RESULTS_ONLY
        } else if (!keywordEmpty && queryResults.isNotEmpty() && queryResults.size < 40 && recommendBriefs.isNotEmpty()) {
            MODE_RESULTS_AND_SUGGESTIONS
        } else {
            MODE_EMPTY
        }
    }

    /**
     * The item count is mode.value non-brief rows plus the briefs the mode shows. For example, 12
     * results and 5 suggestions in the combined mode give 2 + 12 + 5 = 19. Recent-only, empty and
     * no-result layouts have only their fixed rows.
     */
    override fun getItemCount(): Int {
        if (mode == MODE_NO_RESULT) {
            return mode.value
        }
        if (mode == MODE_EMPTY) {
            return mode.value
        }
        if (mode == MODE_HOT_ONLY) {
            return (mode.value + recommendBriefs.size)
        }
        if (mode == MODE_RECENT_ONLY) {
            return mode.value
        }
        if (mode == MODE_RECENT_AND_HOT) {
            return (mode.value + recommendBriefs.size)
        }
        if (mode == MODE_RESULTS_ONLY) {
            return (mode.value + queryResults.size)
        }
        if (mode == MODE_SUGGESTIONS) {
            return (mode.value + recommendBriefs.size)
        }
        return if (mode == MODE_RESULTS_AND_SUGGESTIONS) {
            ((mode.value + queryResults.size) + recommendBriefs.size)
        } else mode.value
    }

    /**
     * The view type says which holder a row needs: 0 and 1 for the recent title and chips, 2 and 3
     * for the hot title and chips, 4–6 for titles, and 7–10 for briefs. In each grid section, the
     * first brief gets a left-margin type (7 or 9) and the next a right-margin type (8 or 10), and
     * they keep alternating.
     */
    override fun getItemViewType(index: Int): Int {
        if (mode == MODE_NO_RESULT) return 6
        if (mode == MODE_EMPTY) return if (index == 0) 2 else 3
        if (mode == MODE_HOT_ONLY) {
            if (index == 0) return 2
            if (index == 1) return 3
            if (index == 2) return 5
            // In this mode the first brief is at position 3, which is odd, so it gets type 9 and
            // sits on the left.
            return if (index % 2 == 1) 9 else 10
        }
        if (mode == MODE_RECENT_ONLY) {
            if (index == 0) return 0
            if (index == 1) return 1
            return if (index == 2) 2 else 3
        }
        if (mode == MODE_RECENT_AND_HOT) {
            if (index == 0) return 0
            if (index == 1) return 1
            if (index == 2) return 2
            if (index == 3) return 3
            return if (index == 4) 5 else if (index % 2 == 1) 9 else 10
        }
        if (mode == MODE_RESULTS_ONLY) {
            if (index == 0) return 4
            return if ((index - 1) % 2 == 0) 9 else 10
        }
        if (mode == MODE_SUGGESTIONS) {
            if (index == 0) return 6
            if (index == 1) return 5
            return if (index % 2 == 0) 9 else 10
        }
        if (mode != MODE_RESULTS_AND_SUGGESTIONS) return 2
        if (index == 0) return 4
        if (index == this.queryResults.size + 1) return 5
        // Result rows start at position 1, so odd positions are left (7) and even ones are right
        // (8).
        if (index > 0 && index < this.queryResults.size + 1) return if (index % 2 == 1) 7 else 8
        // Suggestions start at queryResults.size + 2, which gives an even offset and type 9, so
        // each suggestion section also begins on the left.
        return if ((index - this.queryResults.size) % 2 == 0) 9 else 10
    }

    /**
     * Only a GridLayoutManager gets the lookup. Types below 7 are titles or chip rows and take the
     * whole row (2 spans, or 4 on a tablet), and each brief takes 1 span.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(index: Int): Int {
                    val viewType = getItemViewType(index)
                    if (viewType < 7) {
                        return if (DeviceUtils.isTablet(context)) 4 else 2
                    }
                    return 1
                }
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        // Brief rows are bound by bindingAdapterPosition rather than the index argument. The touch
        // listener below keeps this value from bind time.
        val adapterPosition = viewHolder.bindingAdapterPosition
        // The subclasses of TitleViewHolder must be tested before it, or the recent-title clear
        // button and the refresh button would never be set up.
        if (viewHolder is RecentTitleViewHolder) {
            viewHolder.bindTitle(queryResults.size, searchKeyword)
        } else if (viewHolder is RefreshTitleViewHolder) {
            viewHolder.bindTitle(queryResults.size, searchKeyword)
            // The refresh button rebinds every hot-word chip row (type 3). The rebinding reaches
            // the RecommendQueryViewHolder branch, which calls refreshWords.
            val refreshAction = object : () -> Unit {
                override fun invoke() {
                    for (i in 0 until itemCount) {
                        if (getItemViewType(i) == 3) {
                            notifyItemChanged(i)
                        }
                    }
                }
            }
            viewHolder.refreshButton.setOnClickListener(RefreshClickListener(refreshAction, 6))
        } else if (viewHolder is TitleViewHolder) {
            viewHolder.bindTitle(queryResults.size, searchKeyword)
        } else if (viewHolder is RecentQueryViewHolder) {
            val queryList = recentQueries
            val itemView: View? = viewHolder.itemView
            // Each recent query string becomes a HotWord whose two fields hold the same text, so
            // the chip group can show recent queries the same way it shows hot words.
            if (itemView is MultipleTextViewGroup) {
                val hotWordsList = ArrayList<HotWord>(queryList.size)
                for (str in queryList) {
                    hotWordsList.add(HotWord(str, str))
                }
                itemView.wordList = hotWordsList
            }
            // Chips are redrawn on every bind so a recycled group shows the current recent list.
            val group: MultipleTextViewGroup? = viewHolder.itemView as? MultipleTextViewGroup
            if (group != null) {
                group.refreshWords()
            }
            (viewHolder.itemView as? MultipleTextViewGroup)?.setOnMultipleTVItemClickListener(RecentQueryClickListener(
                viewHolder,
                queryList
            ))
        } else if (viewHolder is RecommendQueryViewHolder) {
            val group: MultipleTextViewGroup? = viewHolder.itemView as? MultipleTextViewGroup
            if (group != null) {
                group.refreshWords()
            }
        } else if (viewHolder is TaskBriefViewHolder) {
            // Rows that getBriefAt cannot map get no binding and no listeners.
            val taskBrief = getBriefAt(adapterPosition) ?: return
            bindTaskBrief(viewHolder, adapterPosition)
            viewHolder.itemView.setOnClickListener(TaskBriefClickListener(viewHolder, this, taskBrief))
            val touchListener = object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // Cells whose preview has not been applied get no press animation. Returning
                    // false still lets click and long click run.
                    if (!visiblePositions.contains(adapterPosition)) {
                        return false
                    }
                    if (view != null && event != null) {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            // Shrink on press, then restore the size when the animation ends
                            val animator = view.animate().scaleX(0.9f).scaleY(0.9f)
                            // The press shrinks the cell to 90% over 300 ms, and the end listener
                            // then grows it back to full size over another 300 ms. The listener
                            // clears itself first, so it does not fire again for the restoring
                            // animation.
                            animator.setDuration(300L)
                            animator.setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    animator.setListener(null)
                                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L)
                                }
                            })
                        }
                    }
                    // Returning false means the touch is never consumed, so normal click handling
                    // continues.
                    return false
                }
            }
            // Press feedback and long click are attached only when both flags are on, which is the
            // same pair of flags that bindTaskBrief checks for the collect icon.
            if (this.touchFeedbackEnabled && this.longClickEnabled) {
                viewHolder.itemView.setOnTouchListener(touchListener)
                viewHolder.itemView.setOnLongClickListener(
                    TaskBriefLongClickListener(
                        this,
                        viewHolder,
                        adapterPosition,
                        taskBrief
                    )
                )
            }
        }
    }

    /**
     * Maps each type from getItemViewType to a layout and holder. Brief types 7/9 and 8/10 share
     * one layout and differ only in which side gets a margin. Unknown types fall back to a plain
     * brief holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val recentTitleView = LayoutInflater.from(this.context).inflate(R.layout.layout_search_recent_title, parent, false)
                RecentTitleViewHolder(viewType, recentTitleView, this.listener)
            }
            1 -> {
                val recentQueryView =
                    LayoutInflater.from(this.context).inflate(R.layout.layout_search_recent_query, parent, false)
                RecentQueryViewHolder(recentQueryView, this.listener)
            }
            2 -> {
                val refreshTitleView =
                    LayoutInflater.from(this.context).inflate(R.layout.layout_search_hot_title, parent, false)
                RefreshTitleViewHolder(refreshTitleView, viewType)
            }
            3 -> {
                val recommendQueryView =
                    LayoutInflater.from(this.context).inflate(R.layout.layout_search_recommend_query, parent, false)
                RecommendQueryViewHolder(recommendQueryView, this.hotWords, this.listener)
            }
            4, 5 -> {
                val titleView = LayoutInflater.from(this.context).inflate(R.layout.layout_search_title, parent, false)
                TitleViewHolder(titleView, viewType)
            }
            // The no-result title uses its own layout, but the same TitleViewHolder, whose type 6
            // builds the keyword message.
            6 -> {
                val noResultTitleView =
                    LayoutInflater.from(this.context).inflate(R.layout.layout_search_no_result_title, parent, false)
                TitleViewHolder(noResultTitleView, viewType)
            }
            // Left-margin cells are the first brief in each grid row.
            7, 9 -> {
                val leftMarginTaskView = LayoutInflater.from(this.context).inflate(R.layout.layout_painting_task_brief_item_margin, parent, false)
                LeftMarginTaskViewHolder(viewType, leftMarginTaskView, this.listener)
            }
            8, 10 -> {
                val rightMarginTaskView = LayoutInflater.from(this.context).inflate(R.layout.layout_painting_task_brief_item_margin, parent, false)
                RightMarginTaskViewHolder(viewType, rightMarginTaskView, this.listener)
            }
            else -> {
                val taskBriefView = LayoutInflater.from(this.context).inflate(R.layout.layout_painting_task_brief_item_margin, parent, false)
                TaskBriefViewHolder(viewType, taskBriefView, this.listener)
            }
        }
    }

    /**
     * titleType is the view type the holder was created for, and it picks the title text.
     */
    open class TitleViewHolder(view: View, val titleType: Int) :
        RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<AppCompatTextView>(R.id.tv_title)

        /**
         * Type 5 shows one "may like" string when there are no results and another when there are.
         * Type 6 builds an HTML string that includes the keyword. Types with no title text get an
         * empty string.
         */
        open fun bindTitle(resultCount: Int, searchKeyword: String) {
            titleView.text = when (this.titleType) {
                0 -> itemView.context.getString(R.string.search_recent)
                2 -> itemView.context.getString(R.string.search_hot)
                5 -> if (resultCount == 0) itemView.context.getString(R.string.search_may_like) else itemView.context.getString(R.string.search_may_like2)
                4 -> itemView.context.getString(R.string.search_result_title, searchKeyword)
                6 -> HtmlCompat.fromHtml(itemView.context.resources.getString(R.string.search_no_result, searchKeyword), 0)
                else -> ""
            }
        }
    }

    /**
     * The chip group is given the adapter's hotWords list and a click listener once, at creation.
     * Later binds only call refreshWords.
     */
    class RecommendQueryViewHolder(
        view: View,
        queryList: ArrayList<HotWord>,
        listener: SearchActionListener
    ) : RecyclerView.ViewHolder(view) {
        init {
            if (view is MultipleTextViewGroup) {
                view.wordList = queryList
            }
            (view as? MultipleTextViewGroup)?.setOnMultipleTVItemClickListener(RecommendQueryClickListener(listener, queryList, this))
        }
    }

    /**
     * Recent-query chips are filled on each bind in onBindViewHolder rather than here, so they
     * follow the current recent list.
     */
    class RecentQueryViewHolder(view: View, val listener: SearchActionListener) :
        RecyclerView.ViewHolder(view) {
        val itemType = 1
    }

    /**
     * Shows the hot-words title, and its refresh button is wired in onBindViewHolder.
     */
    class RefreshTitleViewHolder(view: View, titleType: Int) : TitleViewHolder(view, titleType) {
        val refreshButton = view.findViewById<AppCompatImageView>(R.id.iv_refresh)

        companion object {
            const val DEFAULT_TYPE = 0
        }
    }

    /**
     * A recent-searches title with a clear button.
     */
    class RecentTitleViewHolder(
        titleType: Int,
        view: View,
        val listener: SearchActionListener
    ) : TitleViewHolder(view, titleType) {
        val clearButton = view.findViewById<AppCompatImageView>(R.id.iv_delete)

        companion object {
            const val DEFAULT_TYPE = 0
        }

        override fun bindTitle(resultCount: Int, searchKeyword: String) {
            super.bindTitle(resultCount, searchKeyword)
            // The clear listener is set again on each bind, after the title text.
            clearButton.setOnClickListener(ClearButtonClickListener(this, 7))
        }
    }

    /**
     * Optional views such as the loading indicator, collect icon and diamond widgets are nullable,
     * so layouts without them still bind. The other views are looked up as required.
     */
    open class TaskBriefViewHolder(
        val viewType: Int,
        view: View,
        val listener: SearchActionListener
    ) : RecyclerView.ViewHolder(view) {
        val container = view.findViewById<View>(R.id.cl_container)
        /**
         * Always null-checked by bindTaskBrief before its visibility is changed.
         */
        val loadingView: ItemLoadingView? =
            view.findViewById(R.id.animation_view)
        val previewView: AppCompatImageView = itemView.findViewById(R.id.iv_preview)
        val tagView: AppCompatImageView = itemView.findViewById(R.id.iv_tag)
        val doneLabelView: AppCompatImageView = itemView.findViewById(R.id.iv_done_label)
        val videoAdView: AppCompatImageView = itemView.findViewById(R.id.iv_video_ad)
        val collectView: AppCompatImageView? = view.findViewById(R.id.iv_collect)
        val diamondContainer: ConstraintLayout? = view.findViewById(R.id.cl_diamond_container)
        val diamondCountView: AppCompatTextView? = view.findViewById(R.id.tv_diamond_count)

        companion object {
            const val DEFAULT_TYPE = 0
        }

        /**
         * A price of 0 hides the diamond container. Any other price shows it with the number and
         * also hides the video-ad label, so the two are never shown together.
         */
        fun bindDiamondPrice(price: Int) {
            if (price == 0) {
                this.diamondContainer?.setVisibility(View.GONE)
                return
            }
            this.diamondContainer?.setVisibility(View.VISIBLE)
            this.diamondCountView?.setText(price.toString())
            this.videoAdView.setVisibility(View.GONE)
        }

        fun setTagIcon(@DrawableRes imageId: Int) {
            if (imageId != 0) {
                this.tagView.setVisibility(View.VISIBLE)
                this.tagView.setImageResource(imageId)
                return
            }
            this.tagView.setVisibility(View.GONE)
        }

        /**
         * Below 100, a plain image view hides the done label, while a ProgressImageView stays
         * visible and draws the value. For example, 40 is shown as partial progress only on a
         * ProgressImageView, and 100 always shows the label.
         */
        fun setProgress(progress: Int) {
            if (progress < 100 && this.doneLabelView !is ProgressImageView) {
                this.doneLabelView.setVisibility(View.GONE)
                return
            }
            this.doneLabelView.setVisibility(View.VISIBLE)
            (this.doneLabelView as? ProgressImageView)?.setProgress(progress)
        }
    }

    /**
     * On phones, left cells get a 14 dp start margin to space the two columns. Tablets keep the
     * layout's margins.
     */
    class LeftMarginTaskViewHolder(
        viewType: Int,
        view: View,
        listener: SearchActionListener
    ) : TaskBriefViewHolder(viewType, view, listener) {
        init {
            if (!DeviceUtils.isTablet(view.context)) {
                val margin = DensityUtils.dp(14.0f).toInt()
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(margin, 0, 0, 0)
                // Assigning the same params again makes the view lay out with the changed margins.
                view.layoutParams = view.layoutParams
            }
        }
    }

    class RightMarginTaskViewHolder(
        viewType: Int,
        view: View,
        listener: SearchActionListener
    ) : TaskBriefViewHolder(viewType, view, listener) {
        init {
            if (!DeviceUtils.isTablet(view.context)) {
                val margin = DensityUtils.dp(14.0f).toInt()
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, margin, 0)
                view.layoutParams = view.layoutParams
            }
        }
    }

    /**
     * These callbacks are passed to the holders that take a listener, and the click listeners
     * built during binding report through them.
     */
    interface SearchActionListener {
        fun onSearchBarToggled(arg1: Boolean, arg2: View, arg3: View)
        fun onTaskBriefClick(brief: PaintingTaskBrief)
        fun onBriefPreviewShown(position: IntArray, brief: PaintingTaskBrief, preview: Bitmap?, visible: Boolean)
        fun onBriefQuerySelected(brief: PaintingTaskBrief, query: String)
        fun onClearRecent()
        fun onQuerySubmitted(query: String)
        fun onRefreshRequested()
    }

    /**
     * Each mode's value is its count of non-brief rows. For example, MODE_RECENT_AND_HOT has 5
     * (recent title, recent chips, hot title, hot chips, suggestion title) before its briefs.
     */
    companion object {
        @JvmField val MODE_NO_RESULT = SearchMode(1)
        @JvmField val MODE_EMPTY = SearchMode(2)
        @JvmField val MODE_HOT_ONLY = SearchMode(3)
        @JvmField val MODE_RECENT_ONLY = SearchMode(4)
        @JvmField val MODE_RECENT_AND_HOT = SearchMode(5)
        @JvmField val MODE_RESULTS_ONLY = SearchMode(1)
        @JvmField val MODE_SUGGESTIONS = SearchMode(2)
        @JvmField val MODE_RESULTS_AND_SUGGESTIONS = SearchMode(2)
    }
}
