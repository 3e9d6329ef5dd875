package com.norsalix.art.activity

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixvonix.lib.CardGuideDialog
import com.ixvonix.lib.CardGuideListener
import com.ixvonix.lib.ContextHolder
import com.ixvonix.lib.CouponDialog
import com.ixvonix.lib.DimensionUtils
import com.ixvonix.lib.MyWorksFragment
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.RewardLoadingDialog
import java.lang.ref.WeakReference

/** Shows in-app event messages on the screen that is handling them. */
object HomeUtils {
    /** Set when auto painting was started from the developer screen. */
    @JvmField
    var sEventForAutoManualPaint = false

    private var lastScreen: WeakReference<Activity>? = null

    /**
     * Shows each event it gets on [activity], then hands it to [listener]: an event that names one of
     * the app's dialogs opens that dialog, any other shows as a plain dialog of its text.
     */
    class EventMessageHandler(val activity: Activity, private val listener: ((PixelEvent) -> Unit)?) {
        fun handle(event: PixelEvent) {
            if (!activity.isFinishing && !activity.isDestroyed && (activity as? FragmentActivity)?.let { showAppDialog(it, event) } != true) {
                AlertDialog.Builder(activity).setTitle(event.key).setMessage(event.toString())
                    .setPositiveButton(android.R.string.ok, null).show()
            }
            listener?.invoke(event)
        }
    }

    /** Opens the app's own dialog that [event] names (the card event's steps 3 and 5: its coupon and guide); false when it names none. */
    private fun showAppDialog(activity: FragmentActivity, event: PixelEvent): Boolean {
        val card = event.key == PixelEventConfig.EVENT_KEY_CARD_ADS_COUPON
        val dialog = when {
            event.key == PixelEventConfig.EVENT_KEY_UNLOCK_REWARD_LOADING -> RewardLoadingDialog.newInstance("unlock_pics")
            event.key == PixelEventConfig.EVENT_KEY_HINT_REWARD_LOADING -> RewardLoadingDialog.newInstance("get_hint_when_painting")
            card && event.step == 3 -> CouponDialog().apply { arguments = Bundle() }
            card && event.step == 5 -> CardGuideDialog.newInstance(event.value).apply { listener = CardGuideListener(activity, event.value) }
            event.key == PixelEventConfig.EVENT_KEY_LOG_OUT -> {
                PreferenceHelper.showLogOutDialog(activity) { _, _ -> PreferenceHelper.logout(activity, MyWorksFragment.SignOutCallback(activity)) }
                return true
            }
            else -> return false
        }
        dialog.show(activity.supportFragmentManager, event.key)
        return true
    }

    @JvmStatic
    fun handleEventMessage(activity: Activity, listener: ((PixelEvent) -> Unit)?): EventMessageHandler =
        EventMessageHandler(activity, listener).also { lastScreen = WeakReference(activity) }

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
        lastScreen?.get()?.let { DimensionUtils.sendEvent(PixelEventManager.buildEvent(key, type, ""), EventMessageHandler(it, null)) }
    }
}
