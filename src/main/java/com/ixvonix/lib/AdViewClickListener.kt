package com.ixvonix.lib

import android.view.View
import com.norsalix.art.activity.AddWidgetActivity

/** Taps on an ad reward option, by the screen's case number. */
class AdViewClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            2 -> (target as AddWidgetActivity).showAdReward()
        }
    }
}
