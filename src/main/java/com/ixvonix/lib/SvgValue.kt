package com.ixvonix.lib

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path

/**
 * One element of a painting picture: its path (in the picture's coordinates, after its matrix) with
 * the fill and stroke it is drawn with. A disabled fill means the region is still to be painted.
 */
class SvgValue {
    val paintFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    var baseStrokeWidth = 0f
    var hasFill = true
    var hasStroke = false
    var fillDisabled = false
        private set
    var matrix: Matrix? = null
        set(value) {
            field = value
            if (value != null) path?.transform(value)
        }
    var path: Path? = null
        set(value) {
            field = value
            matrix?.let { value?.transform(it) }
        }

    fun disableFillPaint(disabled: Boolean) {
        fillDisabled = disabled
    }
}
