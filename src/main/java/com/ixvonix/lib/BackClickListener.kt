package com.ixvonix.lib

import android.view.View
import com.norsalix.art.activity.AddWidgetActivity

/** Back buttons, by the screen's case number. */
class BackClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            3 -> (target as AddWidgetActivity).finish()
        }
    }
}
