/*
 * Builds the list shown once a picture is finished, along with the helpers its unlock and finish
 * paths use. RecommendListAdapter lays its rows out as a header, a title, one row per recommended
 * picture and then "explore more", and it passes taps on to its two listeners. UgcPreviewDialog
 * rebuilds its picture from JSON kept in its arguments. TaskConfigRepository and JourneyStageInfo
 * record picture ids in preference string sets. UnlockRequest fetches a preview bitmap, which
 * CallableResult and ObservedResult wrap into an RxJava Single: it is subscribed on one scheduler
 * and observed on another.
 */
package com.ixvonix.lib

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bluelinelabs.logansquare.LoganSquare
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.TaskFinishedWithRecommendListActivity
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

/**
 * The finished-picture screen's list: the header with the picture and its actions (the wallpaper
 * layout keeps those in the activity), a title, the recommended pictures and "explore more".
 */
class RecommendListAdapter(
    private val extraTag: String?, val context: Context, private val recommendEnabled: Boolean, private val finishType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onHeaderBound fires from the header's first bind, and onGuideClick fires from a tap on the
     * title row.
     */
    interface HeaderListener {
        fun onGuideClick()
        fun onHeaderBound()
    }

    /** The actions on the recommended pictures. */
    interface ItemActionListener {
        /**
         * In this adapter only onItemClick (a picture row) and onDismiss (the "explore more" row)
         * are ever called.
         */
        fun onItemClick(position: Int, brief: PaintingTaskBrief)
        fun onPreviewReady(sizes: IntArray, brief: PaintingTaskBrief, index: Int, isSucceed: Boolean, bitmap: Bitmap?, isGridStyle: Boolean)
        fun onClose()
        fun onItemOptionClick(position: Int, brief: PaintingTaskBrief)
        fun onDismiss()
        fun onTaskChanged(task: PaintingTaskBrief, updateModel: Boolean)
        fun onScroll(x: Float, y: Float)
        fun onRefresh()
        fun onTouchChanged(isTouching: Boolean, collectView: View, targetView: View)
    }

    var headerListener: HeaderListener? = null
    var taskClickListener: ItemActionListener? = null
    /**
     * Set only when the real header layout is inflated; it stays null when finishType is 1,
     * because the header is then a blank View.
     */
    var headerView: View? = null
        private set
    /**
     * The adapter's own copy, so later changes to the caller's list do not show until setTasks
     * runs again.
     */
    private val tasks = ArrayList<PaintingTaskBrief>()
    /**
     * Never reset, so onHeaderBound fires at most once per adapter, even when notifyDataSetChanged
     * rebinds the header.
     */
    private var headerBound = false

    fun setTasks(list: List<PaintingTaskBrief>) {
        tasks.clear()
        tasks.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns null before the header is inflated, and always returns null when finishType is 1.
     */
    fun findHeaderView(id: Int): View? = headerView?.findViewById(id)

    /** The title and "explore more" take a whole row. */
    fun isFullSpanItem(position: Int): Boolean = position == 1 || position == itemCount - 1

    /**
     * Without a list the adapter shows only the header: recommendations must be enabled, extraTag
     * must be null and tasks must be non-empty.
     */
    private val hasList: Boolean
        get() = recommendEnabled && extraTag == null && tasks.isNotEmpty()

    /**
     * For example, 4 tasks give 7 rows: header 0, title 1, pictures 2 to 5 and "explore more" 6.
     */
    override fun getItemCount(): Int = if (hasList) tasks.size + 3 else 1

    /**
     * Position 0 is tested first, so a one-row adapter (itemCount - 1 == 0) still yields the
     * header and never TYPE_MORE.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER
        position == 1 -> TYPE_TITLE
        position == itemCount - 1 -> TYPE_MORE
        else -> TYPE_TASK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            // A blank View keeps position 0 as the header, so the offsets of the other rows still
            // hold.
            TYPE_HEADER -> if (finishType == 1) View(parent.context) else {
                val header = inflater.inflate(R.layout.layout_task_finished_header, parent, false)
                headerView = header
                header
            }
            TYPE_TITLE -> inflater.inflate(R.layout.layout_recommend_title, parent, false)
            TYPE_MORE -> inflater.inflate(R.layout.layout_explore_more, parent, false)
            else -> inflater.inflate(R.layout.layout_recommend_task_item, parent, false)
        }
        // The holder caches no child views, so each bind looks up its ids again.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            TYPE_HEADER -> if (!headerBound) {
                headerBound = true
                headerListener?.onHeaderBound()
            }
            TYPE_TITLE -> view.setOnClickListener { headerListener?.onGuideClick() }
            TYPE_MORE -> view.setOnClickListener { taskClickListener?.onDismiss() }
            else -> {
                // The offset of 2 skips the header and the title: position 2 maps to tasks[0].
                val brief = tasks[position - 2]
                FileUtils.loadImage(view.findViewById(R.id.iv_preview), brief.preview).into(view.findViewById<ImageView>(R.id.iv_preview))
                val price = view.findViewById<TextView>(R.id.tv_diamond_price)
                // The price shows only for a picture that costs diamonds and has not been started
                // (ExecuteStatus.None).
                price.visibility = if (brief.diamondPrice > 0 && brief.executeStatus == ExecuteStatus.None) View.VISIBLE else View.GONE
                price.text = brief.diamondPrice.toString()
                // The position is read at tap time, so it follows later moves of the row; the
                // brief is the one captured at bind.
                view.setOnClickListener { taskClickListener?.onItemClick(holder.bindingAdapterPosition, brief) }
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TITLE = 1
        private const val TYPE_TASK = 2
        private const val TYPE_MORE = 3
    }
}

/* ---------- unlocking a recommended picture ---------- */

/** The rewarded-ad forms of the unlock path. */
fun showUnlockAd(activity: Activity, place: String) = AdSourceRouter.loadAd(activity, place)

fun showUnlockRewardVideo(place: String) = AdSourceRouter.showAd(place)

/** A picture made by a user, shown before it opens. */
class UgcPreviewDialog : DialogFragment() {
    interface Callback {
        fun onOpen(brief: PaintingTaskBrief)
    }

    // When this is null, the OK button falls back to the hosting activity's recommend-list preview
    // callback.
    var callback: Callback? = null

    /** Kept in the arguments, so a dialog recreated with its screen still has its picture. */
    private val brief: PaintingTaskBrief? by lazy {
        // Parsed on first access; it is null when there are no arguments or no "brief" entry, and
        // then OK does nothing.
        arguments?.getString("brief")?.let { LoganSquare.parse(it, PaintingTaskBrief::class.java) }
    }

    // A recreated dialog opens the picture through its new screen's recommend list.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(brief?.designerName ?: "")
            .setPositiveButton(android.R.string.ok) { _, _ ->
                brief?.let { (callback ?: (activity as? TaskFinishedWithRecommendListActivity)?.recommendClickListener?.previewCallback)?.onOpen(it) }
            }
            .setNegativeButton(android.R.string.cancel, null).create()

    companion object {
        // Stores the brief as JSON under "brief", the key that the lazy property reads back.
        @JvmStatic
        fun newInstance(brief: PaintingTaskBrief) = UgcPreviewDialog().apply { arguments = Bundle().apply { putString("brief", LoganSquare.serialize(brief)) } }
    }
}

/** Pictures whose state changed while a list shows them, and the work waiting for a picture. */
class TaskConfigRepository {
    /**
     * A counter: each notifyTaskChanged adds one, so observers react to every change whatever the
     * number is.
     */
    val changed = MutableLiveData<Int>(0)

    fun notifyTaskChanged() {
        // LiveData.setValue must be called on the main thread.
        changed.value = (changed.value ?: 0) + 1
    }

    /** A picture unlocked with a reward is "shown": it opens without the ad next time. */
    fun updateTaskStatusToShown(ids: List<String>, taskId: String) {
        // Without the application context nothing is saved.
        val context = com.norsalix.art.PaintingApplication.appContext ?: return
        val shown = PrefsStore.getStringSet(context, "prefShownTaskIds")
        // Writes back only when the id is new in the set.
        if (shown.add(taskId)) PrefsStore.putStringSet(context, "prefShownTaskIds", shown)
    }

    companion object {
        @JvmField
        val instance = TaskConfigRepository()

        @JvmField
        val pendingTasks = HashMap<String, PendingTask>()
    }

    fun interface PendingTask {
        fun execute()
    }
}

/** Loads a recommended picture's preview for the unlock. */
class UnlockRequest(private val caseId: Int, private val activity: TaskFinishedWithRecommendListActivity, private val brief: PaintingTaskBrief) :
    Callable<Bitmap> {
    /**
     * A blocking network read; run it off the main thread, for example through
     * CallableResult.subscribeOn(SchedulerHolder.io).
     */
    override fun call(): Bitmap = java.net.URL(brief.preview).openStream().use { android.graphics.BitmapFactory.decodeStream(it) }
}

/* RxJava under the recommend list's names. */
typealias Scheduler = io.reactivex.Scheduler

object SchedulerHolder {
    @JvmField
    val io: Scheduler = Schedulers.io()
}

open class DeferredResult(@JvmField val single: Single<Bitmap>)

/**
 * Chain order: CallableResult, then subscribeOn, then ObservedResult (observeOn), then subscribe;
 * only ObservedResult can subscribe.
 */
class CallableResult(callable: Callable<Bitmap>) : DeferredResult(Single.fromCallable(callable)) {
    fun subscribeOn(scheduler: Scheduler) = DeferredResult(single.subscribeOn(scheduler))
}

class ObservedResult(source: DeferredResult, scheduler: Scheduler) : DeferredResult(source.single.observeOn(scheduler)) {
    fun subscribe(observer: SingleObserver<Bitmap>) = single.subscribe(observer)
}

/** Case 22: the collect animation is handed back. */
class DelayedRunnable(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) : Runnable {
    override fun run() {
        activity.collectView.visibility = View.GONE
    }
}

/** The finish-screen job: the picture counts as done, and the daily quest is checked. */
fun TaskFinishJob(activity: TaskFinishedWithRecommendListActivity, taskId: String): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    if (taskId != "Null") TaskManager.saveExecuteState(activity, taskId, ExecuteStatus.Done)
    activity.checkDailyQuest()
}

/** The Halloween journey's stages; none is running unless its event data has one. */
object JourneyStageInfo {
    class Stage(val stage: Int, val themeName: String, val taskIds: List<String>) {
        /**
         * A stage with no task ids counts as completed, because containsAll of an empty list is
         * true.
         */
        fun isCompleted(context: Context): Boolean = PrefsStore.getStringSet(context, "prefJourneyFinishedIds").containsAll(taskIds)
    }

    @JvmField
    val stages = HashMap<Int, Stage>()

    @JvmStatic
    fun getStage(stage: Int): Stage? = stages[stage]

    @JvmStatic
    fun onTaskFinished(context: Context, taskId: String) {
        // Ids outside every stage are ignored, so nothing is recorded while stages is empty.
        if (stages.values.none { taskId in it.taskIds }) return
        val ids = PrefsStore.getStringSet(context, "prefJourneyFinishedIds")
        if (ids.add(taskId)) PrefsStore.putStringSet(context, "prefJourneyFinishedIds", ids)
    }
}
