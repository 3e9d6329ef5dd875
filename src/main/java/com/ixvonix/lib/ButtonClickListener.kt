/*
 * One click handler serves many views: the action code fixed at construction picks which type the
 * owner is cast to and what runs on click. A mismatched owner and action pair throws
 * ClassCastException only when the click happens.
 */
package com.ixvonix.lib

import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.norsalix.art.view.MultipleTextViewGroup
import com.norsalix.art.view.ScratchcardScratchAreaView
import com.norsalix.art.view.SubscribeDesignerButton
import net.pubnative.lite.sdk.views.CloseableContainer

class ButtonClickListener(val owner: Any, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Codes 0 to 7 are handled explicitly, and any other value falls through to the
        // CloseableContainer branch.
        when (action) {
            0 -> (owner as CloseableDialogFragment).dismissAllowingStateLoss()
            1 -> {
                (owner as GetGiftDialogFragment).dismissAllowingStateLoss()
                // Records that the gift dialog was closed through its button.
                val bundle = BundleUtils.bundleOf("Button", "close")
                EventLogger.tracker.logEvent(bundle, "BikiniEvent_GetGiftDialog_show")
            }
            2 -> (owner as ListDialogFragment).reload()
            3 -> (owner as DialogPresenter).callback?.onClosed()
            4 -> (owner as SheetController).callback?.onDismiss()
            // The clicked view's tag must be a String, or this cast throws.
            5 -> (owner as MultipleTextViewGroup).textTagListener?.onTagClick(v.tag as String)
            6 -> (owner as ScratchcardScratchAreaView).listener?.onScratched()
            7 -> {
                val view = owner as SubscribeDesignerButton
                view.designerId?.let { designerId ->
                    // add id to local storage
                    val key = "prefSubscribeDesignerIdSet"
                    // The set is written back only when the id is new, so repeated clicks leave
                    // storage unchanged.
                    PrefsStore.getSet(view.context, key).also { set ->
                        if (!set.contains(designerId)) {
                            set.add(designerId)
                            PrefsStore.putSet(view.context, key, set)
                        }
                    }

                    // add id to firebase.
                    view.designerId?.let {
                        // When the Firebase call completes, TaskCompleteListener passes control to
                        // DesignerSubscribeTask.
                        val task = DesignerSubscribeTask(view, it)
                        FirebaseMessaging.getInstance().c()
                            .addOnCompleteListener(TaskCompleteListener(task, 16))
                    }
                }
                // update button state
                view.updateState()

                // This check runs even when designerId is null, and subscribeAction fires only
                // while the app's notifications are off.
                if (!NotificationManagerCompat.from(view.context).areNotificationsEnabled()) {
                    view.subscribeAction?.onAction()
                }
            }

            else -> CloseableContainer.a(owner as CloseableContainer, v)
        }
    }
}
