package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ixvonix.lib.PrefsStore

/** A designer row's subscribe button; it shows selected while the designer (d) is subscribed. */
class SubscribeDesignerButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    @JvmField
    var d: String? = null

    val designerId: String? get() = d

    /** Asks for notifications when the user subscribes while they are off. */
    var subscribeAction: SubscribeAction? = null

    fun interface SubscribeAction {
        fun onAction()
    }

    /** Shows the subscription state of designer d. */
    fun b() {
        isSelected = d in PrefsStore.getStringSet(context, "prefSubscribeDesignerIdSet")
    }

    fun updateState() = b()

    fun setListener(listener: View.OnClickListener) = setOnClickListener(listener)
}
