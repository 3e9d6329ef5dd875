package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.coloring.book.color.by.numbers.painting.R

/** Tells the user of a reward just granted: "+N" in its count text (tv_reward_diamond_count). */
class RewardNotifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun show(count: Int) {
        findViewById<TextView>(R.id.tv_reward_diamond_count)?.text = "+$count"
        visibility = VISIBLE
        animate().alpha(0f).setStartDelay(1200).withEndAction {
            visibility = GONE
            alpha = 1f
        }.start()
    }

    /** The reward count it shows as "+N" (tv_reward_diamond_count). */
    var notifyCount = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.tv_reward_diamond_count)?.text = "+$value"
        }

    fun setOnTapListener(listener: OnClickListener) = setOnClickListener(listener)
}
