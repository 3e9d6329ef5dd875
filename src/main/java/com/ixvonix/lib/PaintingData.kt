package com.ixvonix.lib

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import java.io.File
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** A colour group of a picture: its number and colour. */
data class GroupItem(val groupId: Int, val color: Int)

/**
 * A picture's content and progress on this device. The content (SVG and finished image) is fetched
 * once from the content server and kept encrypted (ContentCrypt); progress is the painted section ids.
 */
object PaintingTaskRepository {
    interface OnSaveListener {
        fun onSaveFinished(success: Boolean)
    }

    /** The briefs of the pictures the library has listed, by id. */
    @JvmField
    val briefs = HashMap<String, PaintingTaskBrief>()

    @JvmStatic
    fun findTaskBrief(id: String): PaintingTaskBrief? = briefs[id]

    private fun serverUrl(context: Context): String? =
        System.getProperty("content.server.url") ?: ContextUtils.getStringByKey(context, "content_server_url")

    /** Stores a picture's content as the app keeps it. */
    @JvmStatic
    fun storeContent(context: Context, id: String, svg: ByteArray, finished: ByteArray) {
        ContentCrypt.encrypt(PaintingTask.getContentCryptPath(context, id), mapOf("svg" to svg, "finished" to finished))
    }

    /** Loads the picture with its saved progress, fetching its content first when it isn't here; null on failure. */
    @JvmStatic
    fun loadTask(context: Context, id: String): PaintingTask? {
        val path = PaintingTask.getContentCryptPath(context, id)
        if (!File(path).isFile) {
            val base = serverUrl(context) ?: return null
            try {
                storeContent(context, id, URL("${base}files/$id/picture.svg").readBytes(), URL("${base}files/$id/finished.png").readBytes())
                // An animated picture's GIF, which the finished screen saves and shares, comes with them.
                if (findTaskBrief(id)?.isAnimTask == true) File(PaintingTask.getAnimGif(context, id)).writeBytes(URL("${base}files/$id/anim.gif").readBytes())
            } catch (e: Exception) {
                // Content stored before a failed GIF is dropped, so the next load fetches both again.
                File(path).delete()
                return null
            }
        }
        val svg = String(ContentCrypt.decrypt(path, "svg") ?: return null)
        val values = ArrayList<SvgValue>()
        if (!parseSvgString(values, svg)) return null
        val size = Regex("<svg[^>]*?width=\"([0-9.]+)\"[^>]*?height=\"([0-9.]+)\"").find(svg)
        val width = size?.groupValues?.get(1)?.toFloat()?.toInt() ?: 2048
        val height = size?.groupValues?.get(2)?.toFloat()?.toInt() ?: width
        val task = PaintingTask(id, findTaskBrief(id)?.taskType ?: 0, width, height, values)
        val progress = File(PaintingTask.getProgressPath(context, id))
        if (progress.isFile) {
            progress.readLines().mapNotNull { it.trim().toIntOrNull() }.filter { it < task.getSectionCount() }.forEach { task.executed.add(it) }
        }
        return task
    }

    /** Writes the painted sections, the status for my works, and the status and percentage into the picture's brief. */
    @JvmStatic
    fun saveTask(context: Context, task: PaintingTask): Boolean {
        val file = File(PaintingTask.getProgressPath(context, task.getId()))
        file.parentFile?.mkdirs()
        file.writeText(task.executed.joinToString("\n"))
        File(PaintingTask.getPreviewPath(context, task.getId())).outputStream().use { task.getFinishImage(context).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        TaskManager.saveExecuteState(context, task.getId(), task.getExecuteStatus(), task.executed.joinToString(","), task.getSectionCount())
        findTaskBrief(task.getId())?.let {
            it.executeStatus = task.getExecuteStatus()
            it.percentage = if (task.getSectionCount() > 0) task.getExecutedSectionCount() * 100 / task.getSectionCount() else 0
        }
        return true
    }
}

/** The painting steps since the last save. */
class PaintingRecorder {
    val steps = ArrayList<Int>()
    val hasChanges: Boolean
        get() = steps.isNotEmpty()

    fun record(sectionId: Int) {
        steps.add(sectionId)
    }

    fun release() {
        steps.clear()
    }
}

/** Loads the picture in the background and saves it. */
class PaintingViewModel(application: Application, private val id: String) : AndroidViewModel(application) {
    private val task = MutableLiveData<PaintingTask?>()

    init {
        executor.execute { task.postValue(PaintingTaskRepository.loadTask(application, id)) }
    }

    fun getTask(): LiveData<PaintingTask?> = task

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val mainHandler = Handler(Looper.getMainLooper())

        /** Saves off the main thread (or at once when not async); the listener hears on the main thread. */
        @JvmStatic
        fun saveTask(
            vm: PaintingViewModel, task: PaintingTask, recorder: PaintingRecorder?, exiting: Boolean,
            listener: PaintingTaskRepository.OnSaveListener?, async: Boolean
        ) {
            val steps = recorder?.steps?.size ?: 0
            val save = Runnable {
                val ok = PaintingTaskRepository.saveTask(vm.getApplication(), task)
                mainHandler.post {
                    if (ok && recorder != null) repeat(minOf(steps, recorder.steps.size)) { recorder.steps.removeAt(0) }
                    listener?.onSaveFinished(ok)
                }
            }
            if (async) executor.execute(save) else save.run()
        }
    }
}

class PaintingViewModelFactory(private val application: Application, private val id: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, String::class.java).newInstance(application, id)
}

/** Makes the app's view models that take only the application. */
class AppViewModelFactory(private val application: Application, private val type: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}

/** How many hints a rewarded ad gives. */
object HintRewardManager {
    @JvmField
    var rewardHintCount = 1
}

/**
 * The hint counter while painting: the same balance as RewardViewModel's, in the app's preferences.
 * Unlimited hints (a subscription) hide it. rewardEvent carries the hints granted while the library shows.
 */
class HintRewardViewModel(application: Application) : AndroidViewModel(application) {
    val rewardEvent = MutableLiveData<Int>()
    val hintCount = MutableLiveData(Prefs.getInt(application, RewardViewModel.KEY_HINT_COUNT, 0))
    val hintRewardCount: MutableLiveData<Int>
        get() = hintCount
    val unlimitedHints = MutableLiveData(false)
    val hintRewardState: MutableLiveData<Boolean>
        get() = unlimitedHints

    fun setHintCount(count: Int) {
        Prefs.putInt(getApplication(), RewardViewModel.KEY_HINT_COUNT, count)
        hintCount.value = count
    }

    fun addHints(count: Int) = setHintCount(Prefs.getInt(getApplication(), RewardViewModel.KEY_HINT_COUNT, 0) + count)
}

/** Extra task information (FeatureFlags.extraTaskInfo): the painting screen's theme id. */
class TaskInfoViewModel(application: Application) : AndroidViewModel(application) {
    private val taskInfo = MutableLiveData<String?>()

    fun getTaskInfo(): LiveData<String?> = taskInfo
}

class TaskInfoViewModelFactory(private val application: Application, private val type: Int) : ViewModelProvider.Factory {
    /** The finished-picture screen's form, by the picture's id. */
    constructor(application: Application, taskId: String) : this(application, 0)

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}

class TaskCategory(val categoryName: String?)

/** The library category a picture was opened from, when the library has registered it. */
object TaskCategoryRepository {
    @JvmField
    val categories = HashMap<String, TaskCategory>()

    @JvmStatic
    fun getCategory(taskId: String): LiveData<TaskCategory?> = MutableLiveData(categories[taskId])
}

/** Looks up a picture's brief; fails when the library has none. */
class TaskBriefLoader(private val taskId: String, private val type: Int) : Callable<PaintingTaskBrief> {
    override fun call(): PaintingTaskBrief =
        PaintingTaskRepository.findTaskBrief(taskId) ?: throw NoSuchElementException("no brief for $taskId")
}
