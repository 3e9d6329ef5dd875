/*
 * Task action that captures a task id, a task list key, a priority and two flags. On completion it
 * forwards them to TaskManager.runTask and then tells the listener it is complete.
 */
package com.ixvonix.lib;

public final class TaskCompletionAction implements TaskAction {
    public final String taskId;
    public final String taskListKey;
    public final int priority;
    public final boolean forceSync;
    public final boolean notifyListeners;

    @Override
    public final void onTaskFinished(TaskCallbacks.Listener listener) {
        String taskId = this.taskId;
        String taskListKey = this.taskListKey;
        int priority = this.priority;
        boolean forceSync = this.forceSync;
        boolean notifyListeners = this.notifyListeners;
        // Both string arguments must be non-null, and this is checked before the task is started.
        NullChecks.checkArgNotNull(taskId, "$taskId");
        NullChecks.checkArgNotNull(taskListKey, "$taskListKey");

        TaskManager taskManager = TaskManager.INSTANCE;

        // The listener is signalled only after runTask returns, so if runTask throws, onComplete
        // is not called.
        TaskManager.runTask(taskId, taskListKey, forceSync, priority, notifyListeners);
        listener.onComplete();
    }

    /**
     * Argument order differs from field order: forceSync comes before priority, which matches the
     * runTask call.
     */
    public TaskCompletionAction(String taskId, String taskListKey, boolean forceSync, int priority, boolean notifyListeners) {
        this.taskId = taskId;
        this.taskListKey = taskListKey;
        this.priority = priority;
        this.forceSync = forceSync;
        this.notifyListeners = notifyListeners;
    }
}
