/*
 * Lays out one dot per banner along the bottom of the RecyclerView and fills the dot of the banner
 * currently in view. Dot positions are cached in dotCenters and rebuilt only when the adapter's
 * banner count differs from pageCount, while the selected dot is recomputed on every draw pass.
 */
package com.ixvonix.lib

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R

/**
 * Draws circle page indicators over a RecyclerView.
 */
class CircleIndicatorDecoration(activity: FragmentActivity) : RecyclerView.ItemDecoration() {

    val inactivePaint = Paint()
    val activePaint = Paint()

    val radius: Int

    val spacing: Int
    val paddingBottom: Int

    /**
     * Starts at 0, so the first draw that sees any banners builds the dot layout.
     */
    var pageCount = 0

    val dotCenters = ArrayList<Point>()

    var selectedPosition = 0

    init {
        inactivePaint.style = Paint.Style.FILL
        inactivePaint.color = activity.resources.getColor(R.color.banner_indicator_normal)

        activePaint.style = Paint.Style.FILL
        activePaint.color = activity.resources.getColor(R.color.banner_indicator_active)

        radius = activity.resources.getDimensionPixelSize(R.dimen.pager_circle_indicator_radius)
        spacing = activity.resources.getDimensionPixelSize(R.dimen.pager_circle_indicator_spacing)
        paddingBottom = activity.resources.getDimensionPixelSize(R.dimen.pager_circle_indicator_padding_bottom)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? BannerAdapter
        val count = adapter?.bannerCount() ?: 0
        if (count != pageCount) {
            pageCount = count
            // Example: radius 4, spacing 6 and three pages give 8*3 + 6*2 = 36 px; in a 100 px
            // wide parent, left is 32 and the centres land at x 36, 50 and 64.
            val contentWidth = radius * 2 * pageCount + spacing * (pageCount - 1)
            val left = (parent.width - contentWidth) / 2
            val top = parent.height - paddingBottom - radius * 2
            dotCenters.clear()
            for (i in 0 until pageCount) {
                val x = left + radius * (i * 2 + 1) + spacing * i
                val y = top + radius
                dotCenters.add(Point(x, y))
            }
        }

        val layoutManager = parent.layoutManager as LinearLayoutManager
        val firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val totalItemCount = (parent.adapter as? BannerAdapter)?.bannerCount() ?: 1
        if (firstCompletelyVisible >= 0) {
            // The modulo maps adapter positions past the banner count back onto a dot, e.g.
            // position 7 with 3 banners selects dot 1. When no item is fully visible (-1), the
            // previous selection is kept.
            selectedPosition = firstCompletelyVisible % totalItemCount
        }

        for ((i, point) in dotCenters.withIndex()) {
            c.drawCircle(point.x.toFloat(), point.y.toFloat(), radius.toFloat(),
                    if (i == selectedPosition) activePaint else inactivePaint)
        }
    }

}
