/*
 * Shows one puzzle piece as a card: its preview fills the frame and a done label sits in the
 * bottom-end corner. Setting task drives the card, choosing the label's visibility and which image
 * Glide loads. puzzleEvent is only stored.
 */
package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.PuzzleEventInfo

/** One piece of the puzzle event: its picture, finished once painted, with the done label then. */
class PuzzleEventTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val preview = AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    /**
     * The label is visible from creation until task is first assigned.
     */
    val doneLabel = AppCompatImageView(context).apply { setImageResource(R.drawable.ic_done_label) }

    var puzzleEvent: PuzzleEventInfo? = null

    var task: PaintingTaskBrief? = null
        set(value) {
            field = value
            // A null task counts as not done, so the label hides and the image is cleared.
            val done = value?.executeStatus == ExecuteStatus.Done
            doneLabel.visibility = if (done) VISIBLE else GONE
            // A done task prefers previewFinish and falls back to getPreview(false, false) only
            // when previewFinish is null. An empty previewFinish leaves the image blank.
            val url = if (done) value?.previewFinish ?: value?.getPreview(false, false) else value?.getPreview(false, false)
            if (url.isNullOrEmpty()) preview.setImageDrawable(null) else Glide.with(this).load(url).into(preview)
        }

    init {
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(doneLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        setBackgroundResource(R.drawable.bg_card_task)
    }
}
