package com.norsalix.art.database.entity

/** A task to unlock (an event's picture): how it unlocks and its preview. */
data class UnlockTaskInfo(@JvmField val taskId: String = "", val unlockType: Int = 0, val preview: String? = null)
