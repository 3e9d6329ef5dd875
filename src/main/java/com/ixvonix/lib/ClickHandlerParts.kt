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

/** Asks the user to agree to the upload terms before a picture is shared (ClickHandler case 3). */
class UploadTermsDialog : androidx.fragment.app.DialogFragment() {
    fun interface Listener {
        fun onAgree()
    }

    @JvmField
    var listener: Listener? = null
}

/** A task group's pictures (ClickHandler case 6). */
class TaskGroupAdapter {
    open class BaseTaskHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        fun interface OnTaskClickListener {
            fun onTaskClick(brief: com.norsalix.art.model.PaintingTaskBrief?)
        }

        @JvmField
        var taskClickListener: OnTaskClickListener? = null
    }

    class TaskHolder(itemView: android.view.View) : BaseTaskHolder(itemView)
}

/** A list of picture briefs (ClickHandler case 7). */
class TaskBriefListAdapter {
    fun interface OnBriefClickListener {
        fun onBriefClick(brief: com.norsalix.art.model.PaintingTaskBrief?)
    }

    class BriefViewHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        @JvmField
        var briefClickListener: OnBriefClickListener? = null
    }
}

/** A picture list's "explore more" footer (ClickHandler's default case). */
class ExploreListAdapter {
    interface ItemActionListener {
        fun onExploreMoreClick() {}
    }
}
