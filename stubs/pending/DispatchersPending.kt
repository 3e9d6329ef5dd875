// Temporary (branch library): the cases of the merged dispatchers ClickHandler.java and
// DispatchingClickListener.kt that the screens in the build create. The first-commit files can't compile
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
