package com.ixvonix.lib

import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.PuzzleEventActivity
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.PuzzleEventInfo
import com.norsalix.art.request.RequestManager
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.PuzzleEventTaskView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The events of the content server, loaded for one event's screen. */
class EventRepository {
    companion object {
        /** Per event id: set true when its screen could not load it. */
        @JvmField
        val loadStates = HashMap<String, EventLoadState>()

        /** Loads the events and keeps their puzzle events (PuzzleEventInfo); SUCCESS or ERROR once done. */
        fun loadEvent(id: String): LiveData<LoadResult<EventItem>> {
            val result = MutableLiveData(LoadResult<EventItem>(LoadStatus.LOADING, null, null))
            RequestManager.getService().getEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    list.forEach { PuzzleEventInfo.register(it) }
                    result.value = LoadResult(LoadStatus.SUCCESS, list.firstOrNull { it.id == id }, null)
                }, { result.value = LoadResult(LoadStatus.ERROR, null, it.message) })
            return result
        }
    }
}

class EventLoadState : MutableLiveData<Boolean>()

/** Whether pictures open through TaskStarter; this build opens them by the painting screen's intent. */
object LaunchSettings {
    @JvmStatic
    fun isEnabled(): Boolean = false
}

/** Opens a picture by id in the painting screen. */
object TaskStarter {
    @JvmStatic
    fun start(activity: Activity, taskId: String, from: String) {
        activity.startActivity(PaintingTaskActivity.newIntent(activity, taskId, from))
    }
}

object LogHelper {
    @JvmStatic
    fun log(prefix: String, value: String?, suffix: String, tag: String) {
        Log.d(tag, prefix + value + suffix)
    }
}

/** Whether event pictures past the first need a reward ad to open (remote "unlock_ad_enable"). */
object UnlockConfig {
    @JvmField
    val enabled = FirebaseRemoteConfigManager.getInstance().isUnlockAdEnabled()
}

/**
 * Unlocks a picture by the rewarded "unlock" ad: plays it when one is held, otherwise loads it and
 * plays it once ready (up to 7 seconds). The callback hears whether the reward was earned.
 */
class UnlockHelper {
    interface Callback {
        fun onUnlocked()
        fun onFailed()
    }

    /** Only while active (its screen in front) does a loaded ad play. */
    @JvmField
    var active = false
    private var timer: CountDownTimer? = null

    fun unlock(activity: Activity, callback: Callback) {
        val units = getAdConfigsForLocation("ad_location_unlock")
        val listener = object : AdRepository.TaskBase() {
            var rewarded = false
            override fun onAdRewarded() {
                rewarded = true
            }

            override fun onAdClosed() = if (rewarded) callback.onUnlocked() else callback.onFailed()

            override fun onAdFailed(msg: String) = callback.onFailed()
        }
        val ready = { AdManager.canShowAd(activity, "unlock", units) }
        if (ready()) {
            AdManager.showAd(activity, "unlock", units, listener)
            return
        }
        AdManager.loadAdPlace(activity, "unlock", units, false)
        timer?.cancel()
        timer = object : CountDownTimer(CountDownHandle.WAIT_MILLIS, CountDownHandle.TICK_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                if (active && ready()) {
                    cancel()
                    AdManager.showAd(activity, "unlock", units, listener)
                }
            }

            override fun onFinish() = if (active && ready()) onTick(0) else callback.onFailed()
        }.start()
    }

    fun destroy() {
        timer?.cancel()
    }
}

object UnlockHelperFactory {
    @JvmStatic
    fun create() = UnlockHelper()
}

/** The puzzle event's ad unlock of a piece: once earned the piece stays unlocked and opens to paint. */
class UnlockCallback(private val activity: PuzzleEventActivity, private val brief: PaintingTaskBrief) : UnlockHelper.Callback {
    override fun onUnlocked() {
        activity.loadingView.visibility = View.GONE
        androidx.lifecycle.ViewModelProvider(activity).get(UnlockTaskViewModel::class.java).unlock(brief.id)
        activity.openTask(brief)
    }

    override fun onFailed() {
        activity.loadingView.visibility = View.GONE
    }
}

/** Gives the puzzle event the pictures the user has unlocked. */
class UpdateCallback(private val activity: PuzzleEventActivity) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        activity.unlockTasks = value as List<UnlockTaskInfo>
    }
}

/** The saved painting states, as they change (TaskManager). */
class TaskStateViewModel : ViewModel() {
    fun getData(): LiveData<String> = TaskManager.stateChanges
}

/** Brings the puzzle event's pictures to their saved states and shows them again. */
class TaskStateCallback(private val activity: PuzzleEventActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val info = activity.eventInfo ?: return
        val states = TaskManager.getAllStates()
        info.resList.forEach { brief ->
            states.firstOrNull { it.taskId == brief.id }?.let { brief.executeStatus = ExecuteStatus.valueOf(it.status) }
        }
        activity.setTasks(info.resList)
    }
}

/** Shows a picture's preview (by URL) in the view. */
class PreviewImageRunnable(private val view: ImageView, private val taskType: Int, private val url: String?, private val kind: Int) : Runnable {
    override fun run() {
        if (!url.isNullOrEmpty()) ImageLoadUtils.loadImage(view, url, null)
    }
}

/** Shows a picture's progress preview (a file of this device) in the view. */
class ProgressPreviewRunnable(
    private val view: ImageView, private val taskType: Int, private val path: String, private val processing: Boolean, private val kind: Int
) : Runnable {
    override fun run() = ImageLoadUtils.loadImage(view, path, null)
}

/** Case 16: a piece of the puzzle event. */
class TaskClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            16 -> (v as PuzzleEventTaskView).task?.let { (target as PuzzleEventActivity).handleTaskClick(it) }
        }
    }
}

/** Case 16: the puzzle event's colour button. */
class ColorButtonClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            16 -> (target as PuzzleEventActivity).onColorButtonClick()
        }
    }
}

/** Case 16: the puzzle event's poster, which opens as the colour button does. */
class PreviewClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            16 -> (target as PuzzleEventActivity).onColorButtonClick()
        }
    }
}
