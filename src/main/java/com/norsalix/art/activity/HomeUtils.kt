package com.norsalix.art.activity

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.ixvonix.lib.ContextHolder
import com.ixvonix.lib.DimensionUtils
import java.lang.ref.WeakReference

/** Shows in-app event messages on the screen that is handling them. */
object HomeUtils {
    /** Set when auto painting was started from the developer screen. */
    @JvmField
    var sEventForAutoManualPaint = false

    private var lastHandler: WeakReference<EventMessageHandler>? = null

    /** Shows each event it gets as a dialog on [activity], then hands it to [listener]. */
    class EventMessageHandler(val activity: Activity, private val listener: ((PixelEvent) -> Unit)?) {
        fun handle(event: PixelEvent) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                AlertDialog.Builder(activity).setTitle(event.key).setMessage(event.toString())
                    .setPositiveButton(android.R.string.ok, null).show()
            }
            listener?.invoke(event)
        }
    }

    @JvmStatic
    fun handleEventMessage(activity: Activity, listener: ((PixelEvent) -> Unit)?): EventMessageHandler =
        EventMessageHandler(activity, listener).also { lastHandler = WeakReference(it) }

    val exitDetailEvent: PixelEvent
        get() = PixelEventManager.buildEvent(PixelEventConfig.EVENT_KEY_EXIT_DETAIL, PixelEventConfig.EVENT_TYPE_NONE, "")

    @JvmStatic
    fun getFetchVUIDEvent() =
        PixelEventManager.buildEvent(PixelEventConfig.EVENT_KEY_FETCH_VUID, PixelEventConfig.EVENT_TYPE_NONE, "")

    /** Lists the events reported while reporting was switched on. */
    @JvmStatic
    fun showReportEventListDialog(activity: Activity) {
        val reported = ContextHolder.getPreferences().getString(DimensionUtils.PREF_REPORTED_EVENTS, "").orEmpty()
        AlertDialog.Builder(activity).setTitle("Reported events")
            .setItems(reported.split("\n").filter { it.isNotEmpty() }.toTypedArray(), null)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    @JvmStatic
    fun showUnlockRewardLoadingEvent(type: Int) = showEvent(PixelEventConfig.EVENT_KEY_UNLOCK_REWARD_LOADING, type)

    @JvmStatic
    fun showHintRewardLoadingEvent(type: Int) = showEvent(PixelEventConfig.EVENT_KEY_HINT_REWARD_LOADING, type)

    @JvmStatic
    fun showNetworkErrorEvent(type: Int) = showEvent(PixelEventConfig.EVENT_KEY_NETWORK_ERROR, type)

    @JvmStatic
    fun showLogOutEvent(type: Int) = showEvent(PixelEventConfig.EVENT_KEY_LOG_OUT, type)

    /** Goes to the screen that last handled event messages, while it is there. */
    private fun showEvent(key: String, type: Int) {
        lastHandler?.get()?.let { DimensionUtils.sendEvent(PixelEventManager.buildEvent(key, type, ""), it) }
    }
}
