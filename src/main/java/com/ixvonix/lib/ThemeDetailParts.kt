package com.ixvonix.lib

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.ThemeDetailActivity
import com.norsalix.art.activity.UnlockDialogListener
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.Theme
import com.norsalix.art.request.RequestManager
import com.norsalix.billing.BillingService
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A theme from the content server, or null when it can't be had. */
private fun fetchTheme(key: String): Theme? = try {
    RequestManager.getService().getTheme(key).execute().body()
} catch (e: java.io.IOException) {
    null
}

/** The theme screen's picture list; a picture's state (painted, collected) is the one kept on this device. */
class ThemeViewModel(application: Application, private val themeId: String) : AndroidViewModel(application) {
    val context: Context get() = getApplication()
    val taskList = MutableLiveData<List<PaintingTaskBrief>>()

    init {
        if (themeId.isNotEmpty()) refresh(true)
    }

    /** Without a theme id the pictures are paged from the content server under that (empty) key. */
    fun loadPagedTasks(): LiveData<PagedList<PaintingTaskBrief>> =
        LivePagedListBuilder(CategoryTasksDataSourceFactory(themeId), TaskListModel.PAGE_SIZE).build()

    fun refresh(byList: Boolean) {
        if (!byList) return
        Schedulers.io().scheduleDirect {
            val tasks = fetchTheme(themeId)?.tasks.orEmpty()
            tasks.forEach { applyState(context, it) }
            taskList.postValue(tasks)
        }
    }

    companion object {
        private fun applyState(context: Context, brief: PaintingTaskBrief) {
            TaskManager.getAllStates().firstOrNull { it.taskId == brief.id }?.let { brief.executeStatus = ExecuteStatus.valueOf(it.status) }
            brief.isCollect = if (brief.id in TaskManager.getCollectedIds(context)) 1 else 0
        }

        /** Reads the picture's saved state again, after it was opened or collected. */
        @JvmStatic
        fun updateTaskState(model: ThemeViewModel, taskId: String) {
            model.taskList.value?.filter { it.id == taskId }?.forEach { applyState(model.context, it) }
        }
    }
}

class ThemeViewModelFactory(private val application: Application, private val themeId: String, private val kind: Int, private val size: Int) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ThemeViewModel(application, themeId) as T
}

/** The theme itself (banner, texts, rewards). */
class ThemeTaskViewModel(application: Application, themeId: String) : AndroidViewModel(application) {
    val themeLiveData = MutableLiveData<Theme>()

    init {
        Schedulers.io().scheduleDirect { fetchTheme(themeId)?.let { themeLiveData.postValue(it) } }
    }
}

class ThemeTaskViewModelFactory(private val application: Application, private val themeId: String, private val kind: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ThemeTaskViewModel(application, themeId) as T
}

class UnlockTaskFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UnlockTaskViewModel() as T
}

/** Today's date; the screens refresh what depends on the day when it changes. */
class DateTimeViewModel : ViewModel() {
    val dateLiveData = MutableLiveData(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
}

/** The pictures unlocked with diamonds or an ad, kept on this device. */
object TaskRecordManager {
    private const val PREF_UNLOCKED = "prefUnlockedTaskIds"

    /** The unlocked pictures; UnlockTaskViewModel hands it to the screens. */
    val unlockTasks = MutableLiveData<List<UnlockTaskInfo>>(emptyList())

    fun getUnlockTasks(context: Context): List<UnlockTaskInfo> = PrefsStore.getStringSet(context, PREF_UNLOCKED).map { UnlockTaskInfo(it) }

    fun isUnlocked(context: Context, taskId: String): Boolean = taskId in PrefsStore.getStringSet(context, PREF_UNLOCKED)

    @JvmStatic
    fun markUnlocked(context: Context, taskId: String) {
        PrefsStore.putStringSet(context, PREF_UNLOCKED, PrefsStore.getStringSet(context, PREF_UNLOCKED) + taskId)
        unlockTasks.postValue(getUnlockTasks(context))
    }
}

class FunctionObserver<T>(private val kind: Int, private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = function(value)
}

/** The paged pictures (no theme id) reach the list with their collect marks. */
class PagedTaskListObserver(private val activity: ThemeDetailActivity, private val kind: Int) : Observer<PagedList<PaintingTaskBrief>> {
    override fun onChanged(value: PagedList<PaintingTaskBrief>) {
        ThemeDetailActivity.PagedTaskCallback(activity, value).onSuccess(TaskManager.getCollectedIds(activity))
    }
}

class UnlockTaskObserver(private val activity: ThemeDetailActivity, private val kind: Int) : Observer<List<UnlockTaskInfo>> {
    override fun onChanged(value: List<UnlockTaskInfo>) {
        activity.unlockTasks = value
        activity.paintingTaskAdapter.setUnlockTasks(value)
    }
}

/** Pictures still being processed (generated) get their saved state again; this app generates none, so the set stays empty. */
class ProcessingTaskObserver(private val activity: ThemeDetailActivity, private val kind: Int) : Observer<Set<String>> {
    override fun onChanged(value: Set<String>) {
        value.forEach { ThemeViewModel.updateTaskState(activity.model, it) }
        activity.paintingTaskAdapter.notifyDataSetChanged()
    }
}

/** Billing (VIP, packs) or the day changed: the cards are bound again. */
class ListRefreshObserver<T>(private val activity: ThemeDetailActivity, private val kind: Int) : Observer<T> {
    override fun onChanged(value: T) = activity.paintingTaskAdapter.notifyDataSetChanged()
}

typealias DateTimeObserver = ListRefreshObserver<String>

/** After a new list is laid out, the video previews follow the visible cards. */
class VisibleRangeRunnable(private val activity: ThemeDetailActivity, private val kind: Int) : Runnable {
    override fun run() = ThemeDetailActivity.updateVisibleRange(activity)
}

typealias PagedListErrorRunnable = VisibleRangeRunnable
typealias PagedListLoadedRunnable = VisibleRangeRunnable
typealias TaskListErrorRunnable = VisibleRangeRunnable
typealias TaskListLoadedRunnable = VisibleRangeRunnable

/** Hides the collect animation once it has played. */
class CollectAnimationRunnable(private val activity: ThemeDetailActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.collectAnimation.visibility = View.GONE
    }
}

/** Puts a loaded reward icon into its view, shown enabled once the reward is earned. */
class IconTarget(private val view: ImageView, private val enabled: Boolean) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setImageBitmap(resource)
        view.isEnabled = enabled
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}

object ActivityHelper {
    @JvmStatic
    fun bundleOf(key1: String, value1: String?, key2: String, value2: String?): Bundle = BundleFactory.create(key1, value1, key2, value2)

    /** Shows the promotion store dialog (the source tells where it was opened from). */
    @JvmStatic
    fun showPromotionStore(fragmentManager: FragmentManager, label: String, source: String, host: FragmentManager, tag: String) {
        PromotionStoreDialog.newInstance(source).show(host, tag)
    }
}

/** The diamond offer of the store: it buys the diamond pack through billing. */
class PromotionStoreDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val product = BillingService.products[DIAMOND_PACK]
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.promotion_store_title, product?.price() ?: ""))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ViewModelProvider(requireActivity()).get(BillingViewModel::class.java)
                    .launchBillingFlow(requireActivity(), DIAMOND_PACK, BillingService.TYPE_INAPP)
            }
            .setNegativeButton(android.R.string.cancel, null).create()
    }

    companion object {
        const val DIAMOND_PACK = "3.99usd_800diamonds"

        /** The store is offered only where in-app billing is on. */
        @JvmStatic
        fun shouldShow(activity: Activity): Boolean = !AppConfig.disableIAB

        fun newInstance(source: String) = PromotionStoreDialog().apply { arguments = Bundle().apply { putString("source", source) } }
    }
}

/** Asks before diamonds are spent; the confirm listener (or callback) spends them. */
class DiamondConfirmDialog : DialogFragment() {
    interface Callback {
        fun onConfirm()
    }

    var onConfirmListener: Runnable? = null
    var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.diamond_confirm, requireArguments().getInt("amount")))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                onConfirmListener?.run()
                callback?.onConfirm()
            }
            .setNegativeButton(android.R.string.cancel, null).create()

    companion object {
        @JvmStatic
        fun newInstance(amount: Int) = DiamondConfirmDialog().apply { arguments = Bundle().apply { putInt("amount", amount) } }
    }
}

/** A long-pressed picture, large; its buttons paint it through the screen's unlock rules, or collect it. */
class TaskPreviewDialog : DialogFragment() {
    var location: IntArray? = null
    var listener: PaintingTaskListAdapter.OnTaskClickListener? = null
    private var brief: PaintingTaskBrief? = null
    private var position = 0
    private var bitmap: Bitmap? = null

    fun setTask(brief: PaintingTaskBrief, position: Int, flipped: Boolean) {
        this.brief = brief
        this.position = position
    }

    fun setPreviewBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val image = ImageView(requireContext())
        bitmap?.let { image.setImageBitmap(it) } ?: Glide.with(this).load(brief?.preview).into(image)
        val builder = AlertDialog.Builder(requireContext()).setView(image)
        val task = brief
        if (task != null) builder.setPositiveButton(R.string.paint) { _, _ -> listener?.onTaskClick(position, task) }
            .setNeutralButton(if (task.isCollect == 1) R.string.uncollect else R.string.collect) { _, _ -> collect(task) }
        return builder.create()
    }

    /** Collects the picture or takes it out of the collection; collecting plays the screen's animation at the pressed picture. */
    private fun collect(task: PaintingTaskBrief) {
        val collected = task.isCollect == 0
        task.isCollect = if (collected) 1 else 0
        TaskManager.setCollected(requireContext(), task.id, collected)
        location?.let { if (collected) listener?.onCollectClick(it[0] + it[2] / 2f, it[1] + it[3] / 2f) }
        listener?.onTaskCollectChanged(task, collected)
    }

    companion object {
        fun newInstance(longPress: Boolean) = TaskPreviewDialog().apply { arguments = Bundle().apply { putBoolean("long_press", longPress) } }

        /** Dims the screen around the pressed picture while it is previewed. */
        @JvmStatic
        fun updateHighlight(show: Boolean, view: View?, anchorView: View?, list: View, notHighlightArea: View?, container: View) {
            notHighlightArea?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}

/** Spends the confirmed diamonds once, records the unlock and opens the picture. */
class DiamondUnlockListener(private val activity: ThemeDetailActivity, private val amount: Int, private val brief: PaintingTaskBrief) : Runnable {
    override fun run() {
        if (activity.diamondViewModel?.spend(amount) == true) {
            TaskRecordManager.markUnlocked(activity, brief.id)
            activity.openPaintingTask(brief)
        } else {
            ToastUtil.makeText(activity, R.string.diamond_insufficient, 1).show()
        }
    }
}

/** The reward-loading dialog of an explore card: its video goes through the screen's unlockWithAd. */
class ExploreUnlockDialogListener(private val activity: ThemeDetailActivity, private val brief: PaintingTaskBrief, fm: FragmentManager) :
    UnlockDialogListener(activity, brief, fm) {
    override fun onWatchAd() {
        closeDialog()
        activity.unlockWithAd(brief)
    }
}

/** The interstitial that unlocks a picture: the picture opens once the ad is closed. */
class RouterUnlockListener(private val activity: ThemeDetailActivity, private val task: PaintingTaskBrief, private val host: Activity) :
    AdRepository.TaskBase() {
    override fun onAdClosed() {
        activity.setLoadingAdVisible(false)
        activity.markEnterAdShown(task.id, false)
        AdHintHelper.onUnlocked(activity.getAdUnlockPlace(task))
        activity.openPaintingTask(task)
    }

    override fun onAdShown() = AnalyticsHolder.setRewardSource("theme_pic")
}

/** Waits for the unlock interstitial; it is shown as soon as it is ready, or the unlock fails when time is up. */
class RouterUnlockTimer(
    private val activity: ThemeDetailActivity,
    private val listener: RouterUnlockListener,
    private val host: Activity,
    timeout: Long,
    interval: Long
) : CountDownTimer(timeout, interval) {
    override fun onTick(millisUntilFinished: Long) {
        if (activity.resumed && AdSourceRouter.isAdReady("unlock")) {
            cancel()
            activity.setLoadingAdVisible(false)
            AdSourceRouter.instance.showAd(listener, "unlock", false)
        }
    }

    override fun onFinish() {
        activity.setLoadingAdVisible(false)
        if (!activity.resumed) return
        if (AdSourceRouter.isAdReady("unlock")) {
            AdSourceRouter.instance.showAd(listener, "unlock", false)
        } else {
            ToastUtil.makeText(host, R.string.toast_message_unlock_fail, Toast.LENGTH_SHORT).show()
        }
    }
}

/** Hides a card's loading mark once its banner preview is in. */
open class BannerPreviewLoadingListener(private val loadingView: View?) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        loadingView?.visibility = View.GONE
        return false
    }
}

class FirstLoadingListener(loadingView: View?) : BannerPreviewLoadingListener(loadingView)
class SecondLoadingListener(loadingView: View?) : BannerPreviewLoadingListener(loadingView)
class ThirdLoadingListener(loadingView: View?) : BannerPreviewLoadingListener(loadingView)

/** Loads a module row's preview once the row is laid out, the painted preview first. */
class ItemPostRunnable(private val kind: Int, private val holder: RecyclerView.ViewHolder, private val brief: PaintingTaskBrief) : Runnable {
    override fun run() {
        val row = holder as? PaintingTaskAdapter.ProgressViewHolder ?: return
        val image = row.previewImage ?: return
        val local = PaintingTask.getPreviewPath(image.context, brief.id)
        Glide.with(image).load(if (FileUtils.exists(local)) local else brief.preview)
            .addListener(BannerPreviewLoadingListener(row.loadingView)).into(image)
    }
}

/** A designer row's subscribe button hands the tap to the module list's listener. */
class DesignerSubscribeListener(private val listener: PaintingTaskAdapter.OnItemActionListener?) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onDesignerClick()
    }
}
