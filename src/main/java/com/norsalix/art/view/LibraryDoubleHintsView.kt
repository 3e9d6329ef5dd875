package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** Offers double hints in a category while active. */
class LibraryDoubleHintsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setActive(active: Boolean) {
        isSelected = active
        if (active) visibility = View.VISIBLE
    }
}
