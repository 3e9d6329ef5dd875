/*
 * Builds a card from three stacked children: a cropped preview that fills the frame, a lock icon
 * and a spinner, both centred. setBrief stores the brief and loads its preview with Glide. The
 * other setters only change a child's visibility or the card's selected state, so they can be
 * called in any order.
 */
package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.model.PaintingTaskBrief

/**
 * One picture of the princess event: its preview, a lock over it while locked, a frame when
 * highlighted and a spinner while the picture is being made.
 */
class PrincessEventTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val preview = AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val lock = AppCompatImageView(context).apply { setImageResource(R.drawable.ic_card_lock) }
    private val generating = ProgressBar(context).apply { visibility = GONE }

    var taskBrief: PaintingTaskBrief? = null
        private set

    /**
     * Children are drawn in the order they are added, so the spinner sits above the lock and the
     * lock above the preview.
     */
    init {
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(lock, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(generating, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setBackgroundResource(R.drawable.bg_card_task)
    }

    fun setBrief(brief: PaintingTaskBrief?) {
        taskBrief = brief
        val url = brief?.getPreview(false, false)
        // A null brief or an empty URL clears the image, so the card does not keep the picture of
        // an earlier brief.
        if (url.isNullOrEmpty()) preview.setImageDrawable(null) else Glide.with(this).load(url).into(preview)
    }

    /**
     * The lock's visibility is the only record of the locked state. A new card starts visible, so
     * it reports locked until setLock(false) is called.
     */
    fun isLocked(): Boolean = lock.visibility == VISIBLE

    fun setLock(locked: Boolean) {
        lock.visibility = if (locked) VISIBLE else GONE
    }

    fun setHighlight(highlight: Boolean) {
        // Only the card's selected state changes. The lock and the spinner are left as they are.
        isSelected = highlight
    }

    fun setTaskIsGenerating(isGenerating: Boolean) {
        generating.visibility = if (isGenerating) VISIBLE else GONE
    }
}
