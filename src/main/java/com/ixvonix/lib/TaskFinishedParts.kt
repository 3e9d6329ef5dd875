/*
 * Supports the finished-picture screen and works on the activity it is given. Ad calls pass
 * through thin wrappers to the ad router and managers. The finished picture is rendered with its
 * watermark and then written, shared or exported through RxJava sources, whose observers report
 * back to the activity. The painting is replayed section by section on one reused bitmap, which
 * can also feed an H.264 encoder. View models and factories supply the picture's brief, state,
 * recommendations, achievements and story event as LiveData, and small observers, listeners and
 * runnables, picked by a case number, write each change straight into the activity's fields and
 * views. The encoder needs start, then addFrame for each frame, then finish and release, in that
 * order.
 */
package com.ixvonix.lib

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.LottieListener
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.TaskFinishedWithRecommendListActivity
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer as RxObserver
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/*
 * The finished-picture screen's parts (TaskFinishedWithRecommendListActivity): its view models,
 * observers, click listeners by case number, the picture's image files and the ad glue it calls.
 */

/* ---------- ads ---------- */

/** Interstitials at places the MAX router serves ("mediation") or from the place's ad list. */
object MediationAdManager {
    /**
     * Only asks the router whether the place has an ad ready.
     */
    @JvmStatic
    fun isReady(place: String): Boolean = AdSourceRouter.isAdReady(place)

    /**
     * Turns the callback into a router task with toTask, so the router's dismissal reaches
     * onAdDismissed; force is passed through unchanged.
     */
    @JvmStatic
    fun show(callback: InterstitialAdManager.Callback, place: String, force: Boolean) =
        AdSourceRouter.instance.showAd(callback.toTask(), place, force)
}

object AdHelper {
    @JvmStatic
    fun preload(activity: Activity, place: String) = AdSourceRouter.loadAd(activity, place)

    /**
     * Always passes force = false to MediationAdManager.show, so every show started here is
     * unforced.
     */
    @JvmStatic
    fun showInterstitial(place: String, callback: InterstitialAdManager.Callback) = MediationAdManager.show(callback, place, false)
}

object InterstitialAdManager {
    interface Callback {
        fun onAdDismissed()

        /**
         * Default wrapper: each call builds a new TaskBase whose onAdDismissed forwards to this
         * callback; the other TaskBase events keep their base behaviour.
         */
        fun toTask(): AdRepository.TaskBase = object : AdRepository.TaskBase() {
            override fun onAdDismissed() = this@Callback.onAdDismissed()
        }
    }
}

object AdState {
    /**
     * Read from AdConfig.adEnabled on every access; nothing is cached here.
     */
    @JvmStatic
    val adsEnabled: Boolean
        get() = AdConfig.adEnabled
}

/** The ad frequency rules are AdIntervalManager's. */
object AdFrequencyController {
    /**
     * Passes key and toShow through unchanged; only canShow gets the context.
     */
    @JvmStatic
    fun canShow(context: Context, key: String, toShow: Boolean) = AdIntervalManager.canShow(context, key, toShow)

    @JvmStatic
    fun recordShown(key: String) = AdIntervalManager.onShown(key)
}

/** The new-card interstitial's ad list. */
object AdPlacements {
    /**
     * Built once, when AdPlacements is first used; the val is never rebuilt afterwards.
     */
    @JvmField
    val newCardPlacements: List<AdLocation> = AdLocationLists.create("ad_location_enter_new")
}

/* ---------- permissions and files ---------- */

object PermissionUtils {
    /** Writing to the shared Pictures folder needs the permission only before Android 10. */
    @JvmField
    val STORAGE_PERMISSIONS: Array<String> =
        if (Build.VERSION.SDK_INT < 29) arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) else emptyArray()

    /**
     * all() on an empty array is true, so from SDK 29 on, where STORAGE_PERMISSIONS is empty, this
     * returns true without any check; with several permissions, one denied makes it false.
     */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}

/** The finished picture as the screen saves and shares it: with the watermark while it shows. */
object FinishedImageFiles {
    /**
     * Draws on a mutable ARGB_8888 copy, so the bitmap the screen shows is never marked. It takes
     * the activity's held finish image first and asks the task for one only when that reference is
     * empty; with neither it returns null.
     */
    @JvmStatic
    fun render(activity: TaskFinishedWithRecommendListActivity): Bitmap? {
        val image = activity.finishImageRef?.get() ?: activity.paintingTask?.getFinishImage(activity) ?: return null
        val out = image.copy(Bitmap.Config.ARGB_8888, true)
        // Both the watermark's rewarded close and BillingStateObserver set this view to GONE,
        // which is what keeps the mark out of the file.
        if (activity.ivWatermark?.visibility == View.VISIBLE) {
            val mark = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_watermark)
            // decodeResource returns null when the resource can't be decoded; the picture then
            // comes back without a mark.
            if (mark != null) {
                // A quarter of the picture's width, keeping the mark's aspect ratio, in the
                // bottom-right corner. A 1024 x 1024 picture with a 200 x 100 mark gets a 256 x
                // 128 mark at Rect(768, 896, 1024, 1024); integer division truncates.
                val w = out.width / 4
                val h = w * mark.height / mark.width
                Canvas(out).drawBitmap(mark, null, Rect(out.width - w, out.height - h, out.width, out.height), null)
            }
        }
        return out
    }

    /**
     * Creates missing parent folders, then writes a lossless PNG, replacing any file at that path
     * (the quality of 100 matters only for lossy formats). use closes the stream even if compress
     * throws, and the exception still reaches the caller.
     */
    @JvmStatic
    fun write(bitmap: Bitmap, file: File): String {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The gallery folder the pictures are saved to. */
    @JvmStatic
    fun galleryDir(): File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ColorByNumber")

    /**
     * The path must lie under a root the app's FileProvider declares, or getUriForFile throws
     * IllegalArgumentException. pendingShareInfo is set before the chooser starts, so it holds
     * this path by the time the result comes back.
     */
    @JvmStatic
    fun shareFile(activity: Activity, path: String, type: String) {
        val uri = FileProvider.getUriForFile(activity, CommonUtils.getFileProviderAuthority(activity), File(path))
        CommonUtils.pendingShareInfo = path
        // FLAG_GRANT_READ_URI_PERMISSION lets the app picked in the chooser read the content URI.
        val chooser = ShareCompat.IntentBuilder(activity).setStream(uri).setType(type).createChooserIntent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // 112 records the share once the chooser returns.
        TaskFinishedWithRecommendListActivity.startActivityForResultSafely(activity as androidx.activity.ComponentActivity, chooser, 112)
    }
}

/** Writes the picture to be shared into the cache, which the file provider serves. */
class ImageShareSource(
    private val activity: TaskFinishedWithRecommendListActivity, private val result: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val task: PaintingTask
) : ObservableOnSubscribe<String> {
    /**
     * Renders and writes on the subscribing thread; an exception thrown inside subscribe reaches
     * onError through Observable.create.
     */
    override fun subscribe(emitter: ObservableEmitter<String>) {
        val bitmap = FinishedImageFiles.render(activity) ?: return emitter.onError(IllegalStateException("no picture"))
        // externalCacheDir is null when external storage isn't available, hence the internal cache
        // fallback. The file is named by task id, so sharing the same picture again overwrites it.
        val path = FinishedImageFiles.write(bitmap, File(activity.externalCacheDir ?: activity.cacheDir, "share/${task.getId()}.png"))
        // The path goes into the shared Ref for the caller before it is emitted.
        result.element = path
        emitter.onNext(path)
        emitter.onComplete()
    }
}

/**
 * Base of the share observers. It stores the subscription in activity.shareDisposable, replacing
 * any earlier one, and sends each path to onPath. On any error it calls restoreAfterSave and shows
 * the share-failed toast.
 */
open class PathObserver(private val activity: TaskFinishedWithRecommendListActivity) : RxObserver<String> {
    override fun onSubscribe(d: Disposable) {
        activity.shareDisposable = d
    }

    override fun onNext(t: String) = onPath(t)

    /**
     * Does nothing by default, so a bare PathObserver ends quietly on success.
     */
    open fun onPath(path: String) {}

    /**
     * Shared by both subclasses, so a failed PNG share and a failed GIF share show the same
     * message.
     */
    override fun onError(e: Throwable) {
        activity.restoreAfterSave()
        ToastUtil.makeText(activity, R.string.toast_message_share_fail, Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() {}
}

/** Hands the shared picture to the chooser. */
class ShareImageObserver(private val activity: TaskFinishedWithRecommendListActivity) : PathObserver(activity) {
    /**
     * The PNG written by ImageShareSource goes out as image/png.
     */
    override fun onPath(path: String) = FinishedImageFiles.shareFile(activity, path, "image/png")
}

/** The animated picture's GIF, as it came with the picture. */
class GifShareSource(
    private val activity: TaskFinishedWithRecommendListActivity, private val brief: PaintingTaskBrief, private val gif: String
) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        // Only checks that the file exists; the path is emitted as given, so shareFile still needs
        // it under a FileProvider root.
        if (!File(gif).isFile) return emitter.onError(IllegalStateException("no gif for ${brief.id}"))
        emitter.onNext(gif)
        emitter.onComplete()
    }
}

class ShareGifObserver(private val activity: TaskFinishedWithRecommendListActivity) : PathObserver(activity) {
    /**
     * Same flow as ShareImageObserver, with the image/gif type.
     */
    override fun onPath(path: String) = FinishedImageFiles.shareFile(activity, path, "image/gif")
}

/** Copies the animated picture's GIF to the gallery folder. */
class GifExportSource(private val activity: TaskFinishedWithRecommendListActivity) : ObservableOnSubscribe<String> {
    /**
     * The brief's id picks the GIF through PaintingTask.getAnimGif; with no brief or no file,
     * onError runs before anything is copied.
     */
    override fun subscribe(emitter: ObservableEmitter<String>) {
        val id = activity.taskBrief?.id ?: return emitter.onError(IllegalStateException("no picture"))
        val gif = File(PaintingTask.getAnimGif(activity, id))
        if (!gif.isFile) return emitter.onError(IllegalStateException("no gif for $id"))
        // The millisecond timestamp keeps repeated exports of one picture apart. copyTo's
        // overwrite = true only matters if two exports land in the same millisecond; a failed copy
        // throws and reaches onError.
        val out = File(FinishedImageFiles.galleryDir(), "${id}_${System.currentTimeMillis()}.gif")
        out.parentFile?.mkdirs()
        gif.copyTo(out, true)
        emitter.onNext(out.path)
        emitter.onComplete()
    }
}

/* ---------- loading the picture ---------- */

/** Loads the finished picture with its painted sections. */
class TaskLoadSource(private val activity: Context, private val id: String) : SingleOnSubscribe<PaintingTask> {
    /**
     * A null from the repository becomes an IllegalStateException through onError, so the observer
     * shows the load-failed toast instead of getting a null task.
     */
    override fun subscribe(emitter: SingleEmitter<PaintingTask>) {
        val task = PaintingTaskRepository.loadTask(activity, id)
        if (task == null) emitter.onError(IllegalStateException("can't load $id")) else emitter.onSuccess(task)
    }
}

/** Shows the loaded picture: the header image, the action buttons and the replay of its painting. */
class TaskLoadObserver(private val activity: TaskFinishedWithRecommendListActivity, private val id: String) : SingleObserver<PaintingTask> {
    /**
     * Kept on the activity as downloadDisposable, replacing any earlier one.
     */
    override fun onSubscribe(d: Disposable) {
        activity.downloadDisposable = d
    }

    /**
     * The four download and share views are enabled only once paintingTask is set, which render
     * falls back to.
     */
    override fun onSuccess(t: PaintingTask) {
        activity.paintingTask = t
        listOf(activity.ivDownload, activity.tvDownload, activity.ivShare, activity.tvShare).forEach { it?.isEnabled = true }
        // A copy of the executed sections is the replay's list; ClickActionListener compares
        // previewSectionIndex with its size to know when the replay has ended.
        activity.previewSectionList = ArrayList(t.executedSectionList)
        // 512 wide, the same width VideoEncoder encodes at, so replay frames go into the video
        // without horizontal scaling.
        activity.previewRenderer = PaintingFrameRenderer(t, 512, activity.taskBrief?.isBlind == true)
        // The reveal animation starts only when setPreviewImage calls back for this id.
        activity.setPreviewImage(id) { activity.playRevealAnimation() }
    }

    override fun onError(e: Throwable) {
        // Only a toast; paintingTask and previewRenderer are not set by this load.
        ToastUtil.makeText(activity, R.string.toast_message_load_fail, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Draws a picture's painting step by step: each section in its colour, on a white frame the given
 * width wide (blind pictures show their sections only as they are painted, the same way).
 */
class PaintingFrameRenderer(private val task: PaintingTask, width: Int, private val blind: Boolean) {
    /**
     * Maps task coordinates onto the frame: a 2048 x 3000 task drawn 512 wide gives 0.25 and a
     * 750-pixel-high frame.
     */
    private val scale = width.toFloat() / task.getWidth()
    /**
     * maxOf(1, ...) keeps the height at least 1, because createBitmap rejects 0; a very flat task
     * still gets a one-pixel-high frame. One bitmap serves the whole replay.
     */
    var currentFrame: Bitmap? = Bitmap.createBitmap(width, maxOf(1, (task.getHeight() * scale).toInt()), Bitmap.Config.ARGB_8888)
        .apply { eraseColor(Color.WHITE) }
        private set

    /**
     * Clears the frame to white so the replay can build up again from empty.
     */
    fun prepare(context: Context) {
        currentFrame?.eraseColor(Color.WHITE)
    }

    /**
     * Adds one section to the frame and returns that same bitmap, so each result is the picture so
     * far and earlier results change with it. An unknown sectionId or a section without a path
     * leaves the frame as it was; null comes back only after release.
     */
    fun drawSection(finishImage: Bitmap?, sectionId: Int): Bitmap? {
        val frame = currentFrame ?: return null
        val section = task.sections.getOrNull(sectionId) ?: return frame
        val path = section.value.path ?: return frame
        val canvas = Canvas(frame)
        // Scaling the canvas lets the path be drawn in the task's own coordinates, filled with the
        // section's paint.
        canvas.scale(scale, scale)
        canvas.drawPath(path, section.value.paintFill)
        return frame
    }

    /**
     * Returns false only after release; otherwise the whole picture so far becomes one video
     * frame, so the video gets one frame per section.
     */
    fun drawSectionToEncoder(encoder: VideoEncoder, sectionId: Int, finishImage: Bitmap?): Boolean {
        val frame = drawSection(finishImage, sectionId) ?: return false
        encoder.addFrame(frame)
        return true
    }

    /**
     * After this, drawSection returns null and drawSectionToEncoder returns false. The bitmap is
     * dropped but not recycled, so a view still showing it can keep drawing it.
     */
    fun release() {
        currentFrame = null
    }
}

/* ---------- view models ---------- */

/** The finished picture's brief and state. */
class TaskDetailViewModel(application: Application, private val id: String) : AndroidViewModel(application) {
    /**
     * Filled at construction from PaintingTaskRepository; null when the repository has no brief
     * for the id.
     */
    val task = MutableLiveData<PaintingTaskBrief?>(PaintingTaskRepository.findTaskBrief(id))
    /**
     * Built on first access: the status name stored for this id, or "Done" when TaskManager has no
     * state for it.
     */
    val taskState = lazy { MutableLiveData(TaskManager.getAllStates().find { it.taskId == id }?.status ?: ExecuteStatus.Done.name) }
    val taskIds: List<String>
        get() = listOf(id)

    /** Remembers that the picture was opened from this screen, and from where. */
    fun markTaskOpened(taskId: String, source: String) {
        // Stored as one string, id and source joined by "|", such as "t7|recommend"; each call
        // replaces the last.
        PrefsStore.putString(getApplication(), "prefLastOpenedTask", "$taskId|$source")
    }

    /**
     * Re-reads the brief for the id the model was built with and assigns it to task; setting value
     * this way must happen on the main thread.
     */
    fun updateTask(taskId: String) {
        task.value = PaintingTaskRepository.findTaskBrief(id)
    }
}

/**
 * Builds the model through its (Application, String) constructor by reflection; a requested class
 * without that constructor makes getConstructor throw NoSuchMethodException.
 */
class TaskDetailViewModelFactory(private val application: Application, private val id: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, String::class.java).newInstance(application, id)
}

class TaskShareViewModel : ViewModel()

/**
 * The requested class needs a public no-argument constructor.
 */
class TaskShareViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getConstructor().newInstance()
}

/** The pictures recommended after one is finished, from the content server. */
class RecommendTaskListViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * A single thread serves all calls, so recommendation requests run one after another, in
         * the order they were made.
         */
        private val executor = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getRecommendList(taskId: String): LiveData<List<PaintingTaskBrief>> {
            val data = MutableLiveData<List<PaintingTaskBrief>>()
            executor.execute {
                // A network exception and an empty body both yield an empty list, which is still
                // posted.
                val list = try {
                    RequestManager.getService().getRecommendTasks(taskId).execute().body() ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
                // Each returned brief with a stored state takes that state through
                // ExecuteStatus.valueOf, so stored strings must be enum names.
                val states = TaskManager.getAllStates().associate { it.taskId to it.status }
                list.forEach { brief ->
                    states[brief.id]?.let { brief.executeStatus = ExecuteStatus.valueOf(it) }
                    // Each brief also goes into the shared briefs map under its id, replacing any
                    // brief stored there before.
                    PaintingTaskRepository.briefs[brief.id] = brief
                }
                // postValue, because this runs off the main thread.
                data.postValue(list)
            }
            return data
        }
    }
}

class RecommendTaskListViewModelFactory(
    private val application: Application, key: String, from: String, isTheme: Boolean
) : ViewModelProvider.Factory {
    /**
     * The requested class needs an (Application) constructor.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}

class AchievementViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts a refresh on every call and returns the repository's one items LiveData, so every
     * caller observes the same data.
     */
    fun getAchievements(): LiveData<Any?> = AchievementRepository.instance.items.also { AchievementRepository.instance.refresh() }
}

class AchievementViewModelFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}

class StoryEventViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Resolves the shared repository only on first access, then returns the same LiveData each
     * time.
     */
    val eventInfo = lazy { Repositories.storyEventRepository.value.eventInfo }
}

/** The story event: the ids of its pictures, none until the server has one. */
class StoryEventRepository {
    val eventInfo = MutableLiveData<Set<String>>()

    companion object {
        @JvmStatic
        fun refresh(repository: StoryEventRepository) {
            // Keeps an existing set, or else sets an empty one, so observers get a value before
            // the server has sent any. Because it assigns value, call it on the main thread.
            repository.eventInfo.value = repository.eventInfo.value ?: emptySet()
        }
    }
}

object Repositories {
    /**
     * lazy makes one repository for the process on first use; its default mode is synchronized.
     */
    @JvmField
    val storyEventRepository = lazy { StoryEventRepository() }
}

class SwimEventViewModel(application: Application) : AndroidViewModel(application)

class SwimViewModelFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    /**
     * Same rule as the other factories: an (Application) constructor is required.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}

/* ---------- observers (by case number) ---------- */

/**
 * Case 0: the picture's brief for the header; case 1: the story event's pictures; the recommend
 * list's form: a picture's state, handed to the list when it changes.
 */
class TaskObserver private constructor(
    private val activity: TaskFinishedWithRecommendListActivity, private val id: String, private val caseId: Int,
    private val brief: PaintingTaskBrief?, private val listener: RecommendListAdapter.ItemActionListener?
) : Observer<Any?> {
    /**
     * Cases 0 and 1 carry no brief and no listener.
     */
    constructor(activity: TaskFinishedWithRecommendListActivity, id: String, caseId: Int) : this(activity, id, caseId, null, null)

    /**
     * Always case 2, for the brief it is given.
     */
    constructor(
        data: LiveData<*>, activity: TaskFinishedWithRecommendListActivity, brief: PaintingTaskBrief,
        listener: RecommendListAdapter.ItemActionListener, host: Any
    ) : this(activity, brief.id, 2, brief, listener)

    override fun onChanged(value: Any?) {
        when (caseId) {
            // Any value that isn't a PaintingTaskBrief, null included, is ignored.
            0 -> (value as? PaintingTaskBrief)?.let {
                activity.taskBrief = it
                activity.isAnimatedTask = it.isAnimTask
                // Only taskType 1 shows the tag label.
                activity.ivTagLabel?.visibility = if (it.taskType == 1) View.VISIBLE else View.GONE
            }
            // Logs on every emission of a set that contains this id, so the same set emitted twice
            // logs twice.
            1 -> if ((value as? Set<*>)?.contains(id) == true) AnalyticsHolder.tracker.logTaskEvent("StoryEvent_TaskFinish", id)
            else -> if (value is ExecuteStatus && brief != null && value != brief.executeStatus) {
                brief.executeStatus = value
                listener?.onTaskChanged(brief, true)
            }
        }
    }
}

class TaskStateObserver(
    private val state: LiveData<String>, private val activity: TaskFinishedWithRecommendListActivity, private val id: String,
    private val shareViewModel: TaskShareViewModel
) : Observer<String> {
    /** A picture that isn't done (left unfinished) can't be replayed to its end. */
    override fun onChanged(value: String) {
        // Compared with the enum's name as a string; any other string turns the preview off.
        activity.previewEnabled = value == ExecuteStatus.Done.name
    }
}

class RecommendTasksObserver(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    Observer<List<PaintingTaskBrief>> {
    override fun onChanged(value: List<PaintingTaskBrief>) {
        // While recommendAdapter is null, the list is dropped.
        activity.recommendAdapter?.setTasks(value)
    }
}

class UnlockTasksObserver(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    Observer<List<UnlockTaskInfo>> {
    override fun onChanged(value: List<UnlockTaskInfo>) {
        // Copied, so later changes to the emitted list don't reach the activity's field.
        activity.unlockedTaskInfos = ArrayList(value)
    }
}

/**
 * A purchase or billing change, for the screen that observes it: the finished screen drops its watermark for a VIP,
 * the theme screen binds its cards again, the swim event shows its prices once billing is ready.
 */
class BillingStateObserver(private val target: Any, private val caseId: Int) : Observer<Any?> {
    /**
     * The target's type alone picks the branch, and any other target does nothing. On the finished
     * screen only a VIP hides the watermark, and this observer never shows it again.
     */
    override fun onChanged(value: Any?) {
        when (target) {
            is TaskFinishedWithRecommendListActivity ->
                if (target.billingViewModel.isVip()) target.ivWatermark?.visibility = View.GONE
            is com.norsalix.art.activity.ThemeDetailActivity -> target.paintingTaskAdapter.notifyDataSetChanged()
            is SwimEventFragment -> target.showPrices(value == true)
        }
    }
}

/** Case 2: a subscriber opens recommended pictures without the ad. */
class PurchaseStateObserver(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // A null value counts as not premium.
        activity.isPremiumUser = value == true
    }
}

class AchievementObserver(private val activity: TaskFinishedWithRecommendListActivity, private val taskId: String) : Observer<Any?> {
    /** Badges are counted by finished pictures: the guide to them shows once there are badges. */
    override fun onChanged(value: Any?) {
        // Only ever makes the guide visible; an empty list doesn't hide it again.
        if (AchievementRepository.instance.achievements.isNotEmpty()) activity.badgeQuestGuide?.visibility = View.VISIBLE
    }
}

/* ---------- listeners and runnables (by case number) ---------- */

class ContinueClickListener(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) : View.OnClickListener {
    /**
     * Only case 2 passes true to onContinueClick.
     */
    override fun onClick(v: View?) = activity.onContinueClick(caseId == 2)
}

/** Case 1: the mask over the screen takes the touches. */
class ConsumeClickListener(private val caseId: Int) : View.OnClickListener {
    /**
     * An empty handler still consumes the click, so views under the mask don't receive it.
     */
    override fun onClick(v: View?) {}
}

class DownloadClickListener(private val activity: TaskFinishedWithRecommendListActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.onDownloadClick()
}

/** Case 10: the download text. */
class ActivityClickListener(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    View.OnClickListener {
    /**
     * Same action as DownloadClickListener; the case number doesn't change it.
     */
    override fun onClick(v: View?) = activity.onDownloadClick()
}

/** Case 0: share video; case 1: close, which continues. */
class CloseOrVideoClickListener(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    View.OnClickListener {
    /**
     * Every case other than 0 continues with true, as ContinueClickListener does for case 2.
     */
    override fun onClick(v: View?) = if (caseId == 0) activity.onShareVideoClick() else activity.onContinueClick(true)
}

/** Case 0: share; case 1: more features (expands or folds the wallpaper actions). */
class MoreFeaturesOrShareClickListener(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The download text's visibility is the fold state: visible means this tap folds (false),
        // hidden means it expands (true).
        if (caseId == 0) activity.onShareClick() else activity.setDownloadMode(activity.tvDownload?.visibility != View.VISIBLE)
    }
}

/** Case 0: share; case 1: set as wallpaper. */
class WallpaperOrShareClickListener(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    View.OnClickListener {
    /**
     * Every case other than 0 sets the wallpaper.
     */
    override fun onClick(v: View?) = if (caseId == 0) activity.onShareClick() else activity.onSetWallpaperClick()
}

/** Case 0: the watermark's close removes it from saved and shared pictures; case 1: set as wallpaper. */
class WallpaperOrWatermarkClickListener(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Case 1 returns after starting the wallpaper flow; every other case runs the watermark
        // removal below.
        if (caseId == 1) return activity.onSetWallpaperClick()
        AnalyticsHolder.tracker.logSimpleEvent("WaterMark_CloseButton_onClick")
        // A rewarded ad removes it; without one ready, one is requested for the next tap.
        val ads = getAdConfigsForLocation("ad_location_remove_watermark")
        // Only onAdRewarded is overridden, so an ad that is closed early or fails leaves the
        // watermark in place.
        val reward = object : AdRepository.TaskBase() {
            override fun onAdRewarded() {
                activity.ivWatermark?.visibility = View.GONE
            }
        }
        // When AdManager.isMaxSource reports the place, the reward task is registered with the
        // router before any show; otherwise only showAd receives it.
        if (AdManager.isMaxSource(PLACE_WATERMARK)) AdSourceRouter.registerCallback(reward, PLACE_WATERMARK)
        if (AdManager.canShowAd(activity, PLACE_WATERMARK, ads)) AdManager.showAd(activity, PLACE_WATERMARK, ads, reward)
        else AdManager.loadAdPlace(activity, PLACE_WATERMARK, ads, true)
    }

    companion object {
        /**
         * One key names the place for the source check, the router registration, the show and the
         * load.
         */
        private const val PLACE_WATERMARK = "remove_watermark"
    }
}

/** Case 0: the diamond counter opens the diamond store; case 1: share video. */
class VideoOrDiamondClickListener(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Case 1 shares the video; every other case opens the store.
        if (caseId == 1) activity.onShareVideoClick() else {
            AnalyticsHolder.tracker.logSimpleEvent("TaskFinished_Diamond_onClick")
            // A new dialog on each tap, under the "diamond_store" tag.
            DiamondStoreDialog().show(activity.supportFragmentManager, "diamond_store")
        }
    }
}

/** Case 3: the replay's play and pause. */
class ClickActionListener(private val caseId: Int, private val activity: TaskFinishedWithRecommendListActivity, private val taskId: String) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // One button toggles the replay: if it is running it stops, otherwise playback resumes
        // from previewSectionIndex.
        if (activity.isPreviewRunning) {
            activity.stopPreviewAnimation()
        } else {
            // At or past the end, the replay rewinds: the index goes back to 0 and the frame is
            // cleared to white, so the picture builds up again from empty.
            if (activity.previewSectionIndex >= activity.previewSectionList.size) {
                activity.previewSectionIndex = 0
                activity.previewRenderer?.prepare(activity)
            }
            activity.startPreviewAnimation(activity.paintingTask)
        }
    }
}

class GestureTouchListener(private val detector: GestureDetector, private val caseId: Int) : View.OnTouchListener {
    /**
     * Returns the detector's result, so the view's own touch handling runs only for events the
     * detector didn't consume.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean = detector.onTouchEvent(event)
}

/** Case 0: the replay's play button follows isPreviewRunning; case 1: the replay stopped. */
class PreviewStateRunnable(private val activity: TaskFinishedWithRecommendListActivity, private val caseId: Int) : Runnable {
    override fun run() {
        // isSelected mirrors isPreviewRunning in both cases, so the button's selected state shows
        // whether the replay runs.
        activity.ivVideoController?.isSelected = activity.isPreviewRunning
    }
}

/** Case 14: a replay frame. */
class IndexedActionRunnable(private val caseId: Int, private val bitmap: Bitmap?, private val activity: TaskFinishedWithRecommendListActivity) :
    Runnable {
    override fun run() {
        // Skips a null or recycled bitmap, since an ImageView can't draw a recycled one.
        if (bitmap != null && !bitmap.isRecycled) activity.ivPreviewAnimation?.setImageBitmap(bitmap)
    }
}

/** Case 26: the replay reached its end; the finished picture shows again. */
class IndexedTaskRunnable(private val caseId: Int, private val activity: TaskFinishedWithRecommendListActivity, private val task: PaintingTask?) :
    Runnable {
    override fun run() {
        // Clears resumePreviewOnStart. If the finish image reference is empty, the view keeps the
        // last replay frame.
        activity.resumePreviewOnStart = false
        activity.finishImageRef?.get()?.let { activity.ivPreviewAnimation?.setImageBitmap(it) }
    }
}

/** Case 2: loads the picture into the header once the list has laid it out. */
class PreviewPostRunnable(
    private val activity: TaskFinishedWithRecommendListActivity, private val taskId: String, private val withTransition: Boolean,
    private val caseId: Int
) : Runnable {
    override fun run() {
        // Sets full opacity only when there is no transition; with one, this runnable leaves the
        // view alone.
        if (!withTransition) activity.ivPreviewAnimation?.alpha = 1f
    }
}

class EnterTransitionListener(private val activity: TaskFinishedWithRecommendListActivity) : Transition.TransitionListener {
    /**
     * Only the transition's end starts the replay; a cancelled transition doesn't.
     */
    override fun onTransitionEnd(transition: Transition) = activity.startPreviewAnimation(activity.paintingTask)
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}

class DiamondAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    /**
     * Animator calls onAnimationEnd after a cancel too, so a stopped animation also leaves the
     * view at scale 1.
     */
    override fun onAnimationEnd(animation: Animator) {
        view.scaleX = 1f
        view.scaleY = 1f
    }
}

/** Also the painting hint's zoom (ViewClickDispatcher case 9), which has no layout to hide. */
class HintAnimationListener(private val activity: TaskFinishedWithRecommendListActivity?) : Animation.AnimationListener,
    com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnAnimationEventListener {
    override fun onAnimationEnd(animation: Animation?) {
        // With a null activity, nothing is hidden. The scale view's callbacks below do nothing.
        activity?.hintAnimationLayout?.visibility = View.GONE
    }

    override fun onComplete() {}
    override fun onInterruptedByUser() {}
    override fun onInterruptedByNewAnim() {}

    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
}

/** The Easter card's message is kept for the card. */
class LeaveMessageWatcher(private val activity: TaskFinishedWithRecommendListActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Saved on every change, so the pref always holds the current text; a null Editable saves
        // "".
        PrefsStore.putString(activity, "prefEasterGreetingCardMessage", s?.toString() ?: "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

class LottieImageAssetDelegate(private val folder: String) : ImageAssetDelegate {
    /**
     * Looks up each asset by file name inside folder; BitmapFactory.decodeFile returns null when
     * the file is missing or can't be decoded.
     */
    override fun fetchBitmap(asset: LottieImageAsset): Bitmap? = BitmapFactory.decodeFile(File(folder, asset.fileName).path)
}

class LottieCompositionListener(private val activity: TaskFinishedWithRecommendListActivity, private val folder: String) :
    LottieListener<LottieComposition> {
    /**
     * The view is made visible only once a composition has loaded; LottieFailureListener hides it
     * on failure.
     */
    override fun onResult(result: LottieComposition) {
        activity.lottiePreview?.setComposition(result)
        activity.lottiePreview?.visibility = View.VISIBLE
        activity.lottiePreview?.playAnimation()
    }
}

class LottieFailureListener(private val activity: TaskFinishedWithRecommendListActivity) : LottieListener<Throwable> {
    override fun onResult(result: Throwable) {
        activity.lottiePreview?.visibility = View.GONE
    }
}

/** Equal space around the grid's items. */
class GridSpacingItemDecoration(private val halfSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each side gets halfSpace, so neighbouring items sit 2 x halfSpace apart and outer items
        // sit halfSpace from the edge: 8 gives 16 between items.
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace)
    }
}

/* ---------- continuing ---------- */

/** After the finish or continue ad: opens the recommended picture, or leaves the screen. */
class ContinueAdCallback(private val action: OpenRecommendTaskAction?, private val activity: TaskFinishedWithRecommendListActivity) :
    InterstitialAdManager.Callback {
    override fun onAdDismissed() {
        // A pending action takes over, and it finishes the screen itself. Without one,
        // navigateNext runs unless the screen is already finishing, so a late dismissal doesn't
        // navigate away twice.
        if (action != null) action.run() else if (!activity.isFinishing) activity.navigateNext()
    }
}

/** After the finish ad shown over the screen: the daily quest's reward is due now. */
class FinishAdCallback(private val activity: TaskFinishedWithRecommendListActivity) : InterstitialAdManager.Callback {
    override fun onAdDismissed() {
        // A static flag shared by every instance of the screen, cleared before the quest check.
        TaskFinishedWithRecommendListActivity.finishAdShown = false
        activity.checkDailyQuest()
    }
}

/** Opens the recommended picture in the painting screen. */
class OpenRecommendTaskAction(
    private val activity: TaskFinishedWithRecommendListActivity, private val brief: PaintingTaskBrief, private val id: String
) : Runnable {
    override fun run() {
        // A null GIF preview or designer name becomes "", and taskType 1 is passed as true.
        com.norsalix.art.PaintingApplication.prepareTaskPreview(
            brief.gifPreview ?: "", brief.getPreview(false, false), brief.designerName ?: "", brief.taskType == 1
        )
        // The painting screen starts before this one finishes; finish() then takes this screen off
        // the back stack.
        TaskFinishedWithRecommendListActivity.startActivitySafely(activity, PaintingTaskActivity.newIntent(activity, id, "recommend"))
        activity.finish()
    }
}

/** An unlock waiting for the user to come back from an ad or store. */
class PendingUnlockAction(val brief: PaintingTaskBrief)

/** Milestones of holiday events: the pictures finished while one runs. */
object HolidayEventManager {
    @JvmStatic
    fun markTaskFinished(event: String, taskId: String) {
        // Without an application context, nothing is recorded.
        val context = com.norsalix.art.PaintingApplication.appContext ?: return
        // One pref set per event: event "Spring" uses "prefSpringFinishedTaskIds".
        val key = "pref${event}FinishedTaskIds"
        val ids = PrefsStore.getStringSet(context, key)
        // add returns false for an id already present, so a picture finished twice is stored once
        // and nothing is written.
        if (ids.add(taskId)) PrefsStore.putStringSet(context, key, ids)
    }
}

/** The rate-us dialog, shown once. */
object RateUsManager {
    @JvmStatic
    fun show(activity: Activity, type: String) {
        // Marked as shown before the dialog appears, so cancelling or leaving the dialog still
        // counts.
        PrefsStore.putBoolean(activity, "prefRateUsDialogShowed", true)
        // The market: URI opens the store page for this app's own package, launched through
        // startActivitySafely.
        AlertDialog.Builder(activity).setMessage(R.string.rate_us_message).setPositiveButton(R.string.rate_us_rate) { _, _ ->
            TaskFinishedWithRecommendListActivity.startActivitySafely(
                activity, Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + activity.packageName))
            )
        }.setNegativeButton(android.R.string.cancel, null).show()
    }
}

/** The all-pictures-done reward of the swim event. */
class SwimRewardDialog : DialogFragment() {
    /**
     * Runs after the framework's own dismissal, on every dismissal, whether by OK or by back.
     */
    var onDismiss: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.swim_event_reward).setPositiveButton(android.R.string.ok, null).create()

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }
}

/**
 * Encodes frames into an H.264 MP4 at 30 frames a second, 512 pixels wide, through the codec's
 * input buffers (YUV 4:2:0, the chroma interleaved); a codec that gives no output fails the video.
 */
class VideoEncoder {
    /**
     * Null before start and after release; queue and drain return at once while it is null.
     */
    private var codec: android.media.MediaCodec? = null
    private var muxer: android.media.MediaMuxer? = null
    /**
     * One reused frame at the video's size; every input bitmap is drawn onto it.
     */
    private var frame: Bitmap? = null
    /**
     * Frame n gets timestamp n * 1,000,000 / 30 microseconds, so frame 3 sits at 100,000 µs.
     */
    private var frames = 0L
    /**
     * Set once any sample reaches the muxer; finish requires it.
     */
    private var written = false
    /**
     * -1 until the codec reports its output format and the muxer starts.
     */
    private var track = -1
    /**
     * Fixed; only height follows the ratio.
     */
    private var width = 512
    private var height = 512
    private val info = android.media.MediaCodec.BufferInfo()

    fun start(path: String, ratio: Float) {
        // Height is rounded down to an even number, as 4:2:0 requires: ratio 0.3 gives 153.6, then
        // 153, then 152.
        height = ((width * ratio).toInt() / 2) * 2
        val format = android.media.MediaFormat.createVideoFormat("video/avc", width, height).apply {
            // The semi-planar colour format matches yuv's layout: a full luma plane, followed by U
            // and V bytes interleaved.
            setInteger(android.media.MediaFormat.KEY_COLOR_FORMAT, android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            setInteger(android.media.MediaFormat.KEY_BIT_RATE, 2_000_000)
            setInteger(android.media.MediaFormat.KEY_FRAME_RATE, 30)
            // A key frame every second, which is 30 frames at this rate.
            setInteger(android.media.MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        }
        codec = android.media.MediaCodec.createEncoderByType("video/avc").apply {
            configure(format, null, null, android.media.MediaCodec.CONFIGURE_FLAG_ENCODE)
            start()
        }
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The muxer isn't started here; drain starts it when the codec's output format arrives.
        muxer = android.media.MediaMuxer(path, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    /**
     * The input is stretched over the whole frame on white, so a bitmap with another aspect ratio
     * is distorted and transparent parts come out white. Before start, there is no frame and the
     * call does nothing.
     */
    fun addFrame(bitmap: Bitmap) {
        val frame = frame ?: return
        val canvas = Canvas(frame)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), null)
        // Queued before frames++, so the first frame's timestamp is 0.
        queue(yuv(frame), 0)
        frames++
    }

    fun finish(end: Boolean) {
        // An empty buffer carrying the end-of-stream flag, timestamped just after the last frame.
        queue(ByteArray(0), android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        // With end true, drain waits for the codec's end of stream; with false, it only collects
        // output that is already ready.
        drain(end)
        // Throws IllegalStateException when no sample was written.
        check(written) { "the codec gave no output" }
    }

    /** The frame's pixels as YUV 4:2:0: the luma, then the U and V of each 2 x 2 block. */
    private fun yuv(frame: Bitmap): ByteArray {
        // getPixels fills width x height ARGB ints in row order.
        val pixels = IntArray(width * height).also { frame.getPixels(it, 0, width, 0, 0, width, height) }
        // 1.5 bytes per pixel: 512 x 512 gives 262,144 luma bytes plus 131,072 chroma bytes,
        // 393,216 in all.
        val out = ByteArray(width * height * 3 / 2)
        // Chroma starts right after the luma plane.
        var chroma = width * height
        for (i in pixels.indices) {
            val r = pixels[i] shr 16 and 0xff
            val g = pixels[i] shr 8 and 0xff
            val b = pixels[i] and 0xff
            // Fixed-point weights scaled by 256, plus 128 to round before the shift, plus an
            // offset of 16. White (255, 255, 255) gives 219 + 16 = 235, and black gives 16.
            out[i] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).toByte()
            // Only the top-left pixel of each 2 x 2 block supplies chroma; i % 2 equals the
            // column's parity only because width is even.
            if ((i / width) % 2 == 0 && i % 2 == 0) {
                // U first, then V. For any grey (r = g = b) the weights sum to zero, so both come
                // out as 128.
                out[chroma++] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).toByte()
                out[chroma++] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).toByte()
            }
        }
        return out
    }

    /** Hands the data to the codec, as much as each input buffer holds, writing out what it has encoded. */
    private fun queue(data: ByteArray, flags: Int) {
        // Nothing is queued before start or after release.
        val codec = codec ?: return
        var offset = 0
        var waits = 0
        while (true) {
            // Waits up to 10 ms for an input buffer. On a miss it drains output, since a full
            // output side can stop the codec freeing input. After 100 misses in one call, about a
            // second, it throws.
            val index = codec.dequeueInputBuffer(10_000)
            if (index < 0) {
                check(++waits < 100) { "the codec takes no input" }
                drain(false)
                continue
            }
            val buffer = codec.getInputBuffer(index)!!.apply { clear() }
            // Data larger than the buffer is split over several buffers, and only the last chunk
            // carries the flags. An empty array still queues one empty buffer with them.
            val size = minOf(buffer.remaining(), data.size - offset)
            buffer.put(data, offset, size)
            offset += size
            // Every chunk of one frame shares that frame's timestamp.
            codec.queueInputBuffer(index, 0, size, frames * 1_000_000 / 30, if (offset == data.size) flags else 0)
            drain(false)
            if (offset == data.size) return
        }
    }

    /** Writes what the codec has encoded; at the end, up to its end of stream, or a second with nothing. */
    private fun drain(end: Boolean) {
        val codec = codec ?: return
        var waits = 0
        while (true) {
            // Without end, the zero timeout only collects ready output; with end, each wait lasts
            // 10 ms.
            val index = codec.dequeueOutputBuffer(info, if (end) 10_000 else 0)
            if (index == android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track has to be added and the muxer started before any sample is written;
                // the track >= 0 check below holds samples back until then.
                track = muxer!!.addTrack(codec.outputFormat)
                muxer!!.start()
            } else if (index >= 0) {
                val buffer = codec.getOutputBuffer(index)
                // Codec-config buffers are skipped because the muxer takes that data from the
                // output format; empty buffers are skipped too.
                if (buffer != null && info.size > 0 && track >= 0 && info.flags and android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    muxer!!.writeSampleData(track, buffer, info)
                    written = true
                }
                // Every dequeued buffer is released, written or not, so the codec can reuse it.
                codec.releaseOutputBuffer(index, false)
                if (info.flags and android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            } else if (index == android.media.MediaCodec.INFO_TRY_AGAIN_LATER && (!end || ++waits >= 100)) {
                return
            }
        }
    }

    /**
     * Can run at any point after construction. Stop errors from a codec in the wrong state are
     * swallowed, and the muxer is stopped only if it was started (track >= 0).
     */
    fun release() {
        try {
            codec?.stop()
        } catch (e: IllegalStateException) {
        }
        codec?.release()
        codec = null
        frame = null
        try {
            // MediaMuxer.stop writes the MP4's index, so the file is complete only after this
            // runs.
            if (track >= 0) muxer?.stop()
        } catch (e: IllegalStateException) {
        }
        muxer?.release()
        muxer = null
    }

    companion object {
        /**
         * Static form of start for callers that hold the encoder.
         */
        @JvmStatic
        fun start(encoder: VideoEncoder, path: String, ratio: Float) = encoder.start(path, ratio)
    }
}

/** The constellation event's twelve signs; each has one picture, named after it. */
enum class Constellation {
    Aries, Taurus, Gemini, Cancer, Leo, Virgo, Libra, Scorpio, Sagittarius, Capricorn, Aquarius, Pisces;

    /**
     * Built from the lower-cased name, which is locale-independent: Sagittarius gives
     * "constellation_sagittarius".
     */
    val taskId: String
        get() = "constellation_" + name.lowercase()
}

/** Shown once every constellation's picture is finished. */
class ConstellationFinishDialog : DialogFragment() {
    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * With no listener, either button just closes the dialog.
     */
    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.constellations_finish_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel() }.create()
}
