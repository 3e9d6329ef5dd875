package com.ixvonix.lib

import android.view.View
import com.norsalix.art.activity.AddWidgetActivity

/** Taps on an ad option's image, by the screen's case number. */
class AdImageClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            6 -> (target as AddWidgetActivity).showAdReward()
        }
    }
}
