package com.norsalix.art.model

import com.google.gson.Gson
import com.ixvonix.lib.PrefsStore

/**
 * The princess event as this device keeps it: the hearts collected and the event pictures
 * unlocked (by hearts, ad, coins or the unlock-all purchase). The pictures are the event's, as the
 * content server lists them (taskIdList).
 */
class PrincessEventInfo {
    var heartCount = 0
    var unlockedTaskIdList = ArrayList<String>()

    val taskIdList: List<String> get() = eventTaskIds

    fun isAllUnlocked(): Boolean = taskIdList.isNotEmpty() && unlockedTaskIdList.containsAll(taskIdList)

    fun isTaskUnlocked(taskId: String): Boolean = unlockedTaskIdList.contains(taskId)

    companion object {
        private const val PREF_KEY = "prefPrincessEventInfo"
        private var eventTaskIds: List<String> = emptyList()

        @JvmStatic
        fun getPrincessEventInfo(): PrincessEventInfo =
            PrefsStore.getString(PREF_KEY, null)?.let { Gson().fromJson(it, PrincessEventInfo::class.java) } ?: PrincessEventInfo()

        /** The event's pictures, from the events list. */
        @JvmStatic
        fun setTasks(taskIds: List<String>) {
            eventTaskIds = taskIds
        }

        @JvmStatic
        fun addHearts(count: Int) = update { heartCount += count }

        @JvmStatic
        fun removeHearts(count: Int) = update { heartCount = (heartCount - count).coerceAtLeast(0) }

        /** A random locked picture, now unlocked; null when all are unlocked or the hearts don't pay for it. */
        @JvmStatic
        fun generateTaskId(): String? {
            val info = getPrincessEventInfo()
            if (info.heartCount < HEART_COST) return null
            val taskId = info.taskIdList.filterNot { info.isTaskUnlocked(it) }.randomOrNull() ?: return null
            unlockTask(taskId)
            return taskId
        }

        @JvmStatic
        fun unlockTask(taskId: String) = update { if (!unlockedTaskIdList.contains(taskId)) unlockedTaskIdList.add(taskId) }

        @JvmStatic
        fun unlockAll() = update { taskIdList.forEach { if (!unlockedTaskIdList.contains(it)) unlockedTaskIdList.add(it) } }

        private fun update(change: PrincessEventInfo.() -> Unit) {
            synchronized(this) {
                val info = getPrincessEventInfo()
                info.change()
                PrefsStore.putString(PREF_KEY, Gson().toJson(info))
            }
        }

        const val HEART_COST = 300
    }
}
