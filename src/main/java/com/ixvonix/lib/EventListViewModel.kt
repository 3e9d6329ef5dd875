package com.ixvonix.lib

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norsalix.art.PaintingApplication
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ConstellationInfo
import com.norsalix.art.model.Event
import com.norsalix.art.model.PrincessEventInfo
import com.norsalix.art.model.CardEventResponse
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.PuzzleEventInfo
import com.norsalix.art.request.RequestManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The events the content server lists. Each card event goes through CardEventProcessor, which
 * keeps it in CardEventInfo's map on its first load (so the event dialog finds it by id) and records
 * the pictures painted in it; each puzzle event is kept in PuzzleEventInfo's map.
 */
class EventListViewModel(application: Application) : AndroidViewModel(application) {
    val events = MutableLiveData<List<EventItem>>()
    private val repository = CardEventRepository()
    private var request: Disposable? = null

    init {
        load()
    }

    fun load() {
        request?.dispose()
        request = RequestManager.getService().getEvents()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                for (item in list) {
                    onThemeEvent(item)
                    PuzzleEventInfo.register(item)
                    val card = item.card ?: continue
                    card.id = item.id
                    card.startAt = item.startAt
                    card.endAt = item.endAt
                    repository.process(CardEventResponse(card)).subscribe()
                }
                events.value = list
            }, { events.value = emptyList() })
    }

    override fun onCleared() {
        request?.dispose()
    }

    /** The princess event's pictures go to the unlock list; the swim and constellation events' dates are kept. */
    private fun onThemeEvent(item: EventItem) {
        when (item.event) {
            Event.PRINCESS_EVENT -> {
                val tasks = item.tasks.orEmpty()
                // The draw takes the shown slots' pictures: the event screen's last seven but the first, its hidden slot.
                PrincessEventInfo.setTasks(tasks.takeLast(7).drop(1).map { it.id })
                UnlockTaskViewModel.eventTasks.value = tasks.map { UnlockTaskInfo(it.id, it.unlockType, it.preview) }
            }
            Event.SWIM_EVENT -> {
                PrefsStore.putLong("prefSwimEventStartAt", item.startAt)
                PrefsStore.putLong("prefSwimEventEndAt", item.endAt)
            }
            Event.CONSTELLATIONS_2023 -> {
                ConstellationInfo.startAt = item.startAt
                ConstellationInfo.endAt = item.endAt
            }
            else -> {}
        }
    }
}

/** Builds the event view models: kind 1 is the EventListViewModel. */
class EventViewModelFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EventListViewModel(application) as T
}

typealias ViewModelFactory = EventViewModelFactory

/** The running countdowns of the event dialogs, by event id. */
object EventCountDownCache {
    val countDownMap = HashMap<String, EventCountDown>()
}

/**
 * The seconds left in a card event, each second while observed; null once the event has ended
 * (or is unknown).
 */
class EventCountDown(val id: String) {
    val liveData: LiveData<Long?> = object : LiveData<Long?>() {
        private val handler = Handler(Looper.getMainLooper())
        private val tick = object : Runnable {
            override fun run() {
                val endAt = CardEventInfo.getEvent(id)?.endAt
                val left = if (endAt == null) 0 else endAt - System.currentTimeMillis() / 1000
                value = if (left > 0) left else null
                if (left > 0) handler.postDelayed(this, 1000)
            }
        }

        override fun onActive() = tick.run()

        override fun onInactive() = handler.removeCallbacks(tick)
    }
}

/**
 * The pictures the user has unlocked, kept on the device ("prefUnlockedTaskIds"), and the princess
 * event's pictures to unlock (tasks), from the events list.
 */
class UnlockTaskViewModel : ViewModel() {
    private val unlockTaskList = TaskRecordManager.unlockTasks.apply {
        value = PaintingApplication.appContext?.let { TaskRecordManager.getUnlockTasks(it) }.orEmpty()
    }

    fun getUnlockTaskList(): LiveData<List<UnlockTaskInfo>> = unlockTaskList

    /** Keeps a picture unlocked, as a reward ad paid for it. */
    fun unlock(taskId: String) {
        val context = PaintingApplication.appContext ?: return
        TaskRecordManager.markUnlocked(context, taskId)
        unlockTaskList.value = TaskRecordManager.getUnlockTasks(context)
    }

    fun tasks(): LiveData<List<UnlockTaskInfo>> = eventTasks

    companion object {
        val eventTasks = MutableLiveData<List<UnlockTaskInfo>>(emptyList())
    }
}

/** The ids of the pictures still being processed (generated), shared by the screens of one activity; this app generates none. */
class ProcessingTaskSetViewModel : ViewModel() {
    val processingTaskSet = MutableLiveData<Set<String>>(emptySet())
}
