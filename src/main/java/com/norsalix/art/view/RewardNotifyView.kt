package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.coloring.book.color.by.numbers.painting.R

/** Tells the user of a reward just granted. */
class RewardNotifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** The reward count it shows as "+N" (tv_reward_diamond_count). */
    var notifyCount = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.tv_reward_diamond_count)?.text = "+$value"
        }

    fun setOnTapListener(listener: OnClickListener) = setOnClickListener(listener)
}
