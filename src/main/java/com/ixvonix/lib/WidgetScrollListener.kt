package com.ixvonix.lib

import androidx.core.widget.NestedScrollView
import com.norsalix.art.activity.AddWidgetActivity

/** Scrolling of the guide pages, by the screen's case number. */
class WidgetScrollListener(private val target: Any, private val caseId: Int) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when (caseId) {
            // The back button shows its selected state while the page is scrolled under it.
            12 -> (target as AddWidgetActivity).backImage?.isSelected = scrollY > 0
        }
    }
}
