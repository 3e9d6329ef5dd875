package com.norsalix.art.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The wallpaper layout's grid. The scroll helper over the header hands its gestures to the list,
 * which lies under the header.
 */
class WallpaperRecommendListGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
