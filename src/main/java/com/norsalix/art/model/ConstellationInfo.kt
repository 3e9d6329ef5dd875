package com.norsalix.art.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.TaskManager
import com.ixvonix.lib.UnitValue

/**
 * The constellations event as this device keeps it: the stars collected and the constellations
 * won. Each constellation stands for one picture of the event's task set (tasks, in the order of
 * UnitValue); the event runs from startAt to endAt (seconds), as the events list gives them.
 */
class ConstellationInfo {
    var starCount = 0
    var redeemedList = ArrayList<String>()

    val isAllRedeemed: Boolean get() = UnitValue.entries.all { isRedeemed(it) }

    val isInInterval: Boolean
        get() = (System.currentTimeMillis() / 1000).let { it >= startAt && it < endAt }

    /** All twelve pictures are won and painted. */
    val isAllFinished: Boolean
        get() {
            val done = TaskManager.getStatesByStatus(ExecuteStatus.Done).map { it.taskId }.toSet()
            return isAllRedeemed && tasks.size >= UnitValue.entries.size && tasks.all { it.id in done }
        }

    fun isRedeemed(constellation: UnitValue): Boolean = redeemedList.contains(constellation.name)

    fun hasEnoughStar(count: Int): Boolean = starCount >= count

    /** Spends STAR_COST stars on the constellation; false when the stars don't pay for it. */
    fun redeem(constellation: UnitValue): Boolean {
        if (isRedeemed(constellation) || !hasEnoughStar(STAR_COST)) return false
        starCount -= STAR_COST
        redeemedList.add(constellation.name)
        save()
        return true
    }

    fun addStars(count: Int) {
        starCount += count
        save()
    }

    /** The constellation's picture, with how far it is painted. */
    fun taskOf(constellation: UnitValue): PaintingTaskBrief? = tasks.getOrNull(constellation.ordinal)?.let { brief ->
        val state = TaskManager.getAllStates().firstOrNull { it.taskId == brief.id }
        brief.copy(executeStatus = state?.let { ExecuteStatus.valueOf(it.status) } ?: ExecuteStatus.None)
    }

    private fun save() = PrefsStore.putString(PREF_KEY, Gson().toJson(this))

    companion object {
        private const val PREF_KEY = "prefConstellationInfo"
        const val STAR_COST = 400
        const val VIDEO_STARS = 100

        /** The event's pictures and dates, from the events list and its task set. */
        @JvmStatic
        val taskList = MutableLiveData<List<PaintingTaskBrief>>(emptyList())
        val tasks: List<PaintingTaskBrief> get() = taskList.value.orEmpty()
        var startAt = 0L
        var endAt = 0L

        @JvmStatic
        fun getConstellationInfo(): ConstellationInfo =
            PrefsStore.getString(PREF_KEY, null)?.let { Gson().fromJson(it, ConstellationInfo::class.java) } ?: ConstellationInfo()
    }
}
