// Temporary: the constellations event's reward view (issue 10, branch eventsx) as far as
// ViewClickDispatcher case 28 uses it. Drop it when eventsx's class comes in.
package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.norsalix.art.model.PaintingTaskBrief

class ConstellationsRewardTaskAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var onColorClick: (() -> Unit)? = null
    var taskBrief: PaintingTaskBrief? = null
}
