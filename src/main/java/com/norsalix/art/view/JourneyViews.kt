package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

// The Halloween journey's stage views as far as ViewClickDispatcher uses them.

/** A stage of the journey: its number (from 1) and its theme. */
class JourneyStageInfo(val stage: Int, val themeName: String?)

/** The journey's map: one pop view per stage, shown when its stage is tapped. */
class JourneyStageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val popViews = ArrayList<View>()
}

/** A stage on the map with its tip. */
class JourneyStageItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var journeyStageInfo: JourneyStageInfo? = null
    val tipView = View(context).also { addView(it) }
}
