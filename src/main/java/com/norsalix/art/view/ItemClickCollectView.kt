package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The collect mark over a picture of the grid. */
class ItemClickCollectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /** Plays the collect mark: it grows and settles back. */
    fun f() {
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(250).withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(250) }
    }

    /** Shows the mark in full. */
    fun e() {
        alpha = 1f
    }
}
