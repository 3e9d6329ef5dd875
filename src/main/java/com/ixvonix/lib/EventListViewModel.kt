package com.ixvonix.lib

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ConstellationInfo
import com.norsalix.art.model.Event
import com.norsalix.art.model.PrincessEventInfo
import com.norsalix.art.model.EventItem
import com.norsalix.art.request.RequestManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The events the content server lists. Each card event is kept in CardEventInfo's map on its
 * first load, so the event dialog finds it by id; a later load leaves a kept one as it is.
 */
class EventListViewModel(application: Application) : AndroidViewModel(application) {
    val events = MutableLiveData<List<EventItem>>()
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
                    val card = item.card ?: continue
                    card.id = item.id
                    card.startAt = item.startAt
                    card.endAt = item.endAt
                    CardEventInfo.getCardInfoMap().getOrPut(item.id) { card }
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
                PrincessEventInfo.setTasks(tasks.map { it.id })
                UnlockTaskViewModel.unlockTasks.value = tasks.map { UnlockTaskInfo(it.id, it.unlockType, it.preview) }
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

/** The event pictures to unlock, shared by the screens. */
class UnlockTaskViewModel : ViewModel() {
    fun getUnlockTaskList(): LiveData<List<UnlockTaskInfo>> = unlockTasks

    companion object {
        val unlockTasks = MutableLiveData<List<UnlockTaskInfo>>(emptyList())
    }
}

/** The ids of the pictures being painted, shared by the screens of one activity. */
class ProcessingTaskSetViewModel : ViewModel() {
    val processingTaskSet = MutableLiveData<Set<String>>(emptySet())
}
