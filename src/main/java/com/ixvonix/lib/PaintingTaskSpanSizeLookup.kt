/*
 * Gives each grid cell its span width: the listed view types and a few positional cases span the
 * whole row, and every other cell takes one span.
 */
package com.ixvonix.lib

import androidx.recyclerview.widget.GridLayoutManager

class PaintingTaskSpanSizeLookup(
    private val adapter: PaintingTaskListAdapter,
    private val spanConfig: SpanConfig,
    private val hasLeadingSpan: Boolean,
    private val layoutManager: GridLayoutManager,
    private val isLastRowFull: Boolean
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val viewType = adapter.getItemViewType(position)
        return when {
            viewType == 15 || viewType == 19 || viewType == 20 || viewType == 21 || viewType == 22 || viewType == 23 || viewType == 24 || viewType == 26 || viewType == 27 -> spanConfig.spanSize
            // The last item fills the row only with a leading span, isLastRowFull false and
            // AppConfig.enableModule set; position 0 of a minions layout also fills it.
            hasLeadingSpan && position == layoutManager.itemCount - 1 && !isLastRowFull && AppConfig.enableModule -> spanConfig.spanSize
            adapter is MinionsAdapter && adapter.isMinionsLayout && position == 0 -> spanConfig.spanSize
            else -> 1
        }
    }
}
