package com.ixvonix.lib

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A badge's detail page. */
interface BadgeDetailContract {
    interface Listener {
        fun onRewardAdClick(badgeKey: String?)
    }
}

/** A badge, named by its key. */
class BadgeInfo(@JvmField val key: String?)

/** A badge task's card; its "view other" link goes to the listener (DispatchingClickListener case 0). */
class BadgeTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var listener: Listener? = null

    fun interface Listener {
        fun onViewOtherBadgeTask()
    }
}

/** A dialog's action button (DispatchingClickListener case 3). */
interface ActionDialog {
    fun interface Listener {
        fun onAction()
    }
}
