package com.ixvonix.lib

import android.view.View
import com.norsalix.art.activity.HalloweenPromotionActivity
import com.norsalix.art.activity.PuzzleEventActivity

/** Close buttons: case 8 the Halloween page's, case 13 the puzzle event's. */
class CloseClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            8 -> closeHalloweenPage(target as HalloweenPromotionActivity)
            13 -> (target as PuzzleEventActivity).finish()
        }
    }
}
