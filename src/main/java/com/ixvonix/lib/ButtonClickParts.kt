package com.ixvonix.lib

import androidx.fragment.app.DialogFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.norsalix.art.view.SubscribeDesignerButton

/** A dialog with a close button (ButtonClickListener case 0). */
open class CloseableDialogFragment : DialogFragment()

/** The Bikini event's gift dialog (ButtonClickListener case 1). */
open class GetGiftDialogFragment : DialogFragment()

/** Hands a dialog's close to its callback (ButtonClickListener case 3) and a badge's reward ad to its listener (ClickHandler case 5). */
class DialogPresenter(@JvmField val listener: BadgeDetailContract.Listener?, @JvmField val badgeKey: String?) {
    var callback: Callback? = null

    fun interface Callback {
        fun onClosed()
    }
}

/** A bottom sheet's dismiss goes to its callback (ButtonClickListener case 4). */
class SheetController {
    var callback: Callback? = null

    fun interface Callback {
        fun onDismiss()
    }
}

/** Once the messaging token is had, subscribes to the designer's topic and shows the button's new state. */
class DesignerSubscribeTask(private val view: SubscribeDesignerButton, private val designerId: String) {
    fun onTokenReady(task: Task<String>) {
        if (task.isSuccessful) FirebaseMessaging.getInstance().subscribeToTopic(designerId)
        view.updateState()
    }
}

/** Messaging task completions; case 16 is the designer subscription. */
class TaskCompleteListener(private val target: Any, private val caseId: Int) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (caseId == 16) (target as DesignerSubscribeTask).onTokenReady(task)
    }
}
