package com.ixvonix.lib

import com.norsalix.art.database.entity.ExecuteState
import com.norsalix.art.model.PaintingTaskBrief

// Placeholder of the push branch, only for the members ShowNotificationCoroutine calls: the
// library/painting work writes the real TaskManager, which replaces this file at merge.
/** The pictures being painted. */
object TaskManager {
    private val incomplete = ArrayList<PaintingTaskBrief>()
    private val states = ArrayList<ExecuteState>()

    @JvmStatic
    fun getIncompleteTaskList(): List<PaintingTaskBrief> = incomplete

    @JvmStatic
    fun getExecuteStateList(): List<ExecuteState> = states
}
