package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatImageView
import com.coloring.book.color.by.numbers.painting.R

/** The collect mark over a picture of the grid. */
class ItemClickCollectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /** Shows the collected mark. */
    fun f() = setImageResource(R.drawable.ic_collect_activated)

    /** Plays the collect animation: the mark pops up from nothing. */
    fun e() = startAnimation(ScaleAnimation(0f, 1f, 0f, 1f, width / 2f, height / 2f).apply { duration = 300 })
}
