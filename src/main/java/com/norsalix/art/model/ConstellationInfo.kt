package com.norsalix.art.model

import androidx.lifecycle.MutableLiveData
import com.ixvonix.lib.Constellation
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.TaskManager
import com.norsalix.art.PaintingApplication

/**
 * The constellation event's progress, kept in the app's preferences: the stars collected, the signs
 * won (each for STAR_COST stars) and the signs whose picture is finished. Each sign has one picture
 * of the event's task set (tasks); the event runs from startAt to endAt (seconds), as the events
 * list gives them.
 */
class ConstellationInfo {
    private val context
        get() = PaintingApplication.appContext!!

    fun finish(constellation: Constellation) {
        val done = PrefsStore.getStringSet(context, KEY_FINISHED)
        if (done.add(constellation.name)) PrefsStore.putStringSet(context, KEY_FINISHED, done)
    }

    fun isAllFinished(): Boolean = PrefsStore.getStringSet(context, KEY_FINISHED).size == Constellation.values().size

    var shownFinishDialog: Boolean
        get() = PrefsStore.getBoolean(context, KEY_SHOWN, false)
        set(value) = PrefsStore.putBoolean(context, KEY_SHOWN, value)

    val starCount: Int get() = PrefsStore.getInt(context, KEY_STARS)

    val isAllRedeemed: Boolean get() = Constellation.entries.all { isRedeemed(it) }

    val isInInterval: Boolean
        get() = (System.currentTimeMillis() / 1000).let { it >= startAt && it < endAt }

    fun isRedeemed(constellation: Constellation): Boolean = PrefsStore.getStringSet(context, KEY_REDEEMED).contains(constellation.name)

    fun hasEnoughStar(count: Int): Boolean = starCount >= count

    /** Spends STAR_COST stars on the sign; false when it is won already or the stars don't pay for it. */
    fun redeem(constellation: Constellation): Boolean {
        if (isRedeemed(constellation) || !hasEnoughStar(STAR_COST)) return false
        addStars(-STAR_COST)
        PrefsStore.putStringSet(context, KEY_REDEEMED, PrefsStore.getStringSet(context, KEY_REDEEMED).apply { add(constellation.name) })
        return true
    }

    fun addStars(count: Int) = PrefsStore.putInt(context, starCount + count, KEY_STARS)

    /** The sign's picture, with how far it is painted. */
    fun taskOf(constellation: Constellation): PaintingTaskBrief? = tasks.firstOrNull { it.id == constellation.taskId }?.let { brief ->
        val state = TaskManager.getAllStates().firstOrNull { it.taskId == brief.id }
        brief.copy(executeStatus = state?.let { ExecuteStatus.valueOf(it.status) } ?: ExecuteStatus.None)
    }

    companion object {
        private const val KEY_FINISHED = "prefConstellationFinished"
        private const val KEY_SHOWN = "prefConstellationFinishDialogShown"
        private const val KEY_STARS = "prefConstellationStars"
        private const val KEY_REDEEMED = "prefConstellationRedeemed"
        const val STAR_COST = 400
        const val VIDEO_STARS = 100

        @JvmField
        val constellationInfo = ConstellationInfo()

        @JvmStatic
        fun getConstellationInfo(): ConstellationInfo = constellationInfo

        /** The event's pictures and dates, from its task set and the events list. */
        @JvmStatic
        val taskList = MutableLiveData<List<PaintingTaskBrief>>(emptyList())
        val tasks: List<PaintingTaskBrief> get() = taskList.value.orEmpty()
        var startAt = 0L
        var endAt = 0L
    }
}
