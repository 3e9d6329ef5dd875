package com.norsalix.art.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The wallpaper layout's grid: the list scrolls only through the scroll helper over the header
 * (the activity hands it the gestures), not by touches on the list itself.
 */
class WallpaperRecommendListGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    var touchScrollEnabled = false

    override fun canScrollVertically(): Boolean = true
}
