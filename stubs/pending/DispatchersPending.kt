// Temporary (branch library): the cases of the merged dispatchers ClickHandler.java,
// DispatchingClickListener.kt and ButtonClickListener.kt (case 5, the search words; branch search) that
// the screens in the build create. The first-commit files can't compile
// yet (their other cases name screens and SDKs not in the build); drop these when they come in.
package com.ixvonix.lib

import android.content.Context
import android.os.Bundle
import android.view.View
import com.norsalix.art.activity.PaintingTaskListActivity

class ClickHandler(private val clickType: Int, private val target: Any?, private val arg: Any?) : View.OnClickListener {
    /** The library's "explore more" footer (clickType 8, the default branch). */
    override fun onClick(view: View) {
        val context = arg as Context
        if (AppConfig.enableModule) {
            context.startActivity(PaintingTaskListActivity.createIntent(context, "explore_more", null, 12))
        }
    }
}

class DispatchingClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    /** Case 1 is a gallery banner click. */
    override fun onClick(view: View) {
        if (caseId == 1) {
            (target as View.OnClickListener).onClick(view)
            Analytics.logEventWithParams(Bundle().apply { putString("type", "noads") }, "Gallery_Banner_onClick")
        }
    }
}

class ButtonClickListener(private val owner: Any, private val action: Int) : View.OnClickListener {
    /** Case 5 is a tap on a word of a MultipleTextViewGroup, whose tag is the word's search tag. */
    override fun onClick(v: View) {
        if (action == 5) (owner as com.norsalix.art.view.MultipleTextViewGroup).textTagListener?.onTagClick(v.tag as String)
    }
}
