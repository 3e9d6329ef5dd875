package com.ixvonix.lib

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint

/** Small helpers of the picture loader. */
object CoreUtils {

    /**
     * Applies an SVG style attribute (the quoted "key:value;..." text at the start of [style]) to the
     * two paints of [value]. Values that the style doesn't name come from [parent]; with no parent,
     * the paints keep what they have.
     */
    @JvmStatic
    fun setSvgStyle(style: String, fill: Paint, stroke: Paint, value: SvgValue, parent: SvgValue?) {
        if (parent != null) {
            fill.color = parent.paintFill.color
            stroke.color = parent.paintStroke.color
            stroke.strokeWidth = parent.paintStroke.strokeWidth
            stroke.strokeMiter = parent.paintStroke.strokeMiter
            value.baseStrokeWidth = parent.baseStrokeWidth
            value.hasFill = parent.hasFill
            value.hasStroke = parent.hasStroke
        }
        val start = style.indexOf('"')
        val end = if (start < 0) -1 else style.indexOf('"', start + 1)
        val text = if (start < 0) style else style.substring(start + 1, if (end < 0) style.length else end)
        for (entry in text.split(';')) {
            val key = entry.substringBefore(':').trim()
            val v = entry.substringAfter(':', "").trim()
            when (key) {
                "fill" -> if (v == "none") value.hasFill = false else {
                    value.hasFill = true
                    fill.color = Color.parseColor(v)
                }
                "stroke" -> if (v == "none") value.hasStroke = false else {
                    value.hasStroke = true
                    stroke.color = Color.parseColor(v)
                }
                "stroke-width" -> {
                    stroke.strokeWidth = v.removeSuffix("px").toFloat()
                    value.baseStrokeWidth = stroke.strokeWidth
                }
                "stroke-miterlimit" -> stroke.strokeMiter = v.toFloat()
            }
        }
    }

    /** Sets the element's matrix from the six numbers of an SVG "matrix(a b c d e f)". */
    @JvmStatic
    fun setMatrix(values: String, value: SvgValue) {
        val v = values.split(',', ' ').filter { it.isNotBlank() }.map { it.toFloat() }
        value.matrix = Matrix().apply { setValues(floatArrayOf(v[0], v[2], v[4], v[1], v[3], v[5], 0f, 0f, 1f)) }
    }
}
