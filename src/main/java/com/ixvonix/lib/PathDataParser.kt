package com.ixvonix.lib

import android.graphics.Path
import androidx.core.graphics.PathParser

/** SVG path data into a Path; hands on to AndroidX's parser. */
object PathDataParser {
    @JvmStatic
    fun createPath(pathData: String): Path = PathParser.createPathFromPathData(pathData)
}
