package com.norsalix.art.view

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text that is drawn in a gradient while started, in its plain colour otherwise. */
class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var gradient = false

    fun startGradient() {
        gradient = true
        applyShader()
    }

    fun stopGradient() {
        gradient = false
        applyShader()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyShader()
    }

    private fun applyShader() {
        paint.shader = if (gradient && width > 0) LinearGradient(0f, 0f, width.toFloat(), 0f, START, END, Shader.TileMode.CLAMP) else null
        invalidate()
    }

    private companion object {
        const val START = 0xFF7B5CFF.toInt()
        const val END = 0xFFFF5C8A.toInt()
    }
}
