/*
 * Ties one pop view container to an owner's lifecycle through annotation-based observer callbacks.
 * On resume the container is handed back to the host. On stop the host's lifecycle state is marked
 * inactive. On destroy the container's pop views are removed from the host's list.
 */
package com.library.popviewcontroller.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.ixvonix.lib.ErrorReporter
import com.ixvonix.lib.PopViewUtils
import com.ixvonix.lib.PopViewsClearAction
import com.ixvonix.lib.PopViewsContainer

class PopViewFragmentLifecycleObserver(val host: ErrorReporter, val container: PopViewsContainer) :
    LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        host.resume(container, true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Only the active flag is cleared here, so the container's pop views stay in the host's
        // list until destroy.
        host.lifecycleState.active = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Drop every pop view that belongs to this container
        PopViewUtils.removeAll(host.popViews, PopViewsClearAction(container))
    }
}
