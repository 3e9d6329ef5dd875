package com.ixvonix.lib

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.norsalix.art.PaintingApplication
import com.norsalix.art.database.entity.ExecuteState
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief

/**
 * The pictures the user has painted or collected, kept on this device: one ExecuteState a picture
 * ("status|lastUpdateTime|regionCount|paintedRegions" under its id in "execute_states"), and the
 * set of collected ids.
 */
object TaskManager {
    private const val PREF_COLLECTED = "prefCollectedTaskIds"
    private val incomplete = ArrayList<PaintingTaskBrief>()

    /** The id of the picture whose state was saved last, for the screens that show states. */
    @JvmField
    val stateChanges = MutableLiveData("")

    private fun states(context: Context) = context.getSharedPreferences("execute_states", Context.MODE_PRIVATE)

    /** Records how far a picture is painted; painting's save calls this. */
    @JvmStatic
    fun saveExecuteState(context: Context, taskId: String, status: ExecuteStatus, paintedRegions: String = "", regionCount: Int = 0) {
        states(context).edit().putString(taskId, "${status.name}|${System.currentTimeMillis()}|$regionCount|$paintedRegions").apply()
        stateChanges.postValue(taskId)
    }

    /** Every saved state, the latest change first. */
    @JvmStatic
    fun getAllStates(): List<ExecuteState> {
        val context = PaintingApplication.appContext ?: return emptyList()
        return states(context).all.mapNotNull { (id, value) ->
            val parts = (value as? String)?.split("|") ?: return@mapNotNull null
            ExecuteState(id, parts[0], parts.getOrNull(1)?.toLongOrNull() ?: 0, parts.getOrNull(3).orEmpty(), parts.getOrNull(2)?.toIntOrNull() ?: 0)
        }.sortedByDescending { it.lastUpdateTime }
    }

    /** The card event's name for getAllStates, as a modifiable list. */
    @JvmStatic
    fun loadExecuteStates(): List<ExecuteState> = ArrayList(getAllStates())

    @JvmStatic
    fun getStatesByStatus(status: ExecuteStatus): List<ExecuteState> = getAllStates().filter { it.status == status.name }

    @JvmStatic
    fun getIncompleteTaskList(): List<PaintingTaskBrief> = incomplete

    @JvmStatic
    fun getExecuteStateList(): List<ExecuteState> = getStatesByStatus(ExecuteStatus.Processing)

    @JvmStatic
    fun setCollected(context: Context, taskId: String, collected: Boolean) {
        val ids = PrefsStore.getStringSet(context, PREF_COLLECTED)
        if (collected) ids.add(taskId) else ids.remove(taskId)
        PrefsStore.putStringSet(context, PREF_COLLECTED, ids)
    }

    @JvmStatic
    fun getCollectedIds(context: Context): Set<String> = PrefsStore.getStringSet(context, PREF_COLLECTED)

    /** The answer of a look-up in this store. */
    interface Callback {
        fun onSuccess(result: Any?)
        fun onError(t: Throwable?)
    }

    /** A module row's price: the ids of the picture's colours that cost nothing more, all of them once the picture is unlocked. */
    @JvmStatic
    fun submit(callback: DiamondCostCallback) {
        val context = PaintingApplication.appContext ?: return callback.onError(null)
        val brief = callback.brief
        callback.onSuccess(if (TaskRecordManager.isUnlocked(context, brief.id)) brief.colorPriceList.orEmpty().mapNotNull { it.id } else emptyList())
    }
    /** A picture's state as it is saved. */
    @JvmStatic
    fun observeTaskStatus(taskId: String): androidx.lifecycle.LiveData<ExecuteStatus?> =
        object : androidx.lifecycle.LiveData<ExecuteStatus?>(statusOf(taskId)) {
            private val changes = androidx.lifecycle.Observer<String> { id -> if (id == taskId) value = statusOf(taskId) }
            override fun onActive() {
                val current = statusOf(taskId)
                if (current != value) value = current
                stateChanges.observeForever(changes)
            }
            override fun onInactive() {
                stateChanges.removeObserver(changes)
            }
        }

    private fun statusOf(taskId: String): ExecuteStatus? =
        getAllStates().find { it.taskId == taskId }?.let { ExecuteStatus.valueOf(it.status) }
}
