/*
 * Records a scratch card's reward as scratched. revealReward stores the reward's index through
 * ScratchcardInfo, marks the area cleared and then calls the listener, if one is set.
 */
package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward

/** The scratch card's area: revealing a reward scratches it off and clears the area. */
class ScratchcardScratchAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var isCleared = false
    var listener: OnScratchListener? = null

    fun interface OnScratchListener {
        fun onScratched()
    }

    fun revealReward(reward: ScratchcardReward) {
        ScratchcardInfo.setScratched(reward.index)
        // This is set before the callback, so a listener that reads isCleared already sees true.
        isCleared = true
        listener?.onScratched()
    }
}
