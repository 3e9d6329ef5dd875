package com.norsalix.art.activity

import android.graphics.PointF
import android.view.View
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.playFillEffect
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.view.PaintingTaskView

/** A tap on the picture paints the section under it when it is of the selected colour. */
class PaintingTaskTouchListener(private val activity: PaintingTaskActivity) : PaintingTaskView.TaskViewTouchListener {
    override fun onTaskViewTap(x: Float, y: Float) {
        val task = activity.paintingTask ?: return
        activity.taskCallback.fill(task, task.findSection(x, y) ?: return)
    }
}

/** Shows the zoom-reset button while the picture is zoomed in. */
class PaintingTaskStateListener(private val activity: PaintingTaskActivity) : PaintingTaskView.TaskViewStateChangedListener {
    override fun onScaleChanged(newScale: Float, origin: Int) {
        val view = activity.taskView
        activity.resetScaleButton.visibility = if (newScale > view.minScale * 1.05f) View.VISIBLE else View.GONE
    }

    override fun onCenterChanged(newCenter: PointF?, origin: Int) {}
}

/**
 * After each painted section: records it, moves the progress, plays the fill effect when it is on,
 * drops a finished colour from the list and, with settings' auto-change colour on, selects the next
 * one, saves now and then; the last
 * section saves the picture as done and opens the finished screen.
 */
class PaintingTaskCallback(private val activity: PaintingTaskActivity) {
    /** The screen's fill routine (a tap, or auto painting): paints the section when it is of the selected colour. */
    fun fill(task: PaintingTask, section: PaintingTask.Section) {
        if (task.execute(section)) {
            activity.taskView.invalidate()
            onSectionExecuted(task, section)
        }
    }

    fun onSectionExecuted(task: PaintingTask, section: PaintingTask.Section) {
        activity.disposableHolder?.record(section.id)
        activity.updateProgress()
        val group = section.groupId
        val groupDone = task.getGroupExecutedCount(group) == task.getGroupSectionCount(group)
        if (activity.animEffectEnabled) playFillEffect(activity, section, groupDone)
        if (groupDone) {
            activity.submitGroupList()
            if (PreferenceHelper.getBoolean(activity, "prefAutoChangeColor", true)) task.getGroupList().firstOrNull()?.let { task.setActivatedGroup(it.groupId) }
        }
        activity.updateActivatedGroup()
        if (task.getExecuteStatus() == ExecuteStatus.Done) {
            activity.taskDoneFlag = true
            activity.skipAutoSave = true
            PaintingTaskActivity.saveTask(activity, task, task.getId())
        } else {
            PaintingTaskActivity.requestAutoSave(activity, true)
        }
    }
}
