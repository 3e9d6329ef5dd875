package com.ixvonix.lib

import android.view.View
import com.norsalix.art.activity.PuzzleEventActivity

/** Close buttons: case 13 the puzzle event's (case 8, the Halloween page's, joins with that page). */
class CloseClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            13 -> (target as PuzzleEventActivity).finish()
        }
    }
}
