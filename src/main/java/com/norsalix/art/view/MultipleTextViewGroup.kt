package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.material.chip.ChipGroup
import com.ixvonix.lib.ButtonClickListener
import com.norsalix.art.model.HotWord

/**
 * The search screen's rows of words (recent searches, hot words), wrapped over lines. It shows at
 * most MAX_SHOWN words at a time; each refreshWords shows the next ones of a longer list, and a new
 * wordList starts again from its first word. A tap hands the word's tag to textTagListener.
 */
class MultipleTextViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ChipGroup(context, attrs) {

    fun interface OnMultipleTVItemClickListener {
        fun onTagClick(tag: String)
    }

    var textTagListener: OnMultipleTVItemClickListener? = null
    private var start = 0

    var wordList: List<HotWord> = emptyList()
        set(value) {
            field = value
            start = 0
        }

    fun setOnMultipleTVItemClickListener(listener: OnMultipleTVItemClickListener) {
        textTagListener = listener
    }

    fun refreshWords() {
        removeAllViews()
        val words = wordList
        if (words.isEmpty()) return
        for (i in 0 until minOf(MAX_SHOWN, words.size)) {
            val word = words[(start + i) % words.size]
            val view = LayoutInflater.from(context).inflate(R.layout.layout_search_word, this, false) as TextView
            view.text = word.name
            view.tag = word.tag.ifEmpty { word.name }
            view.setOnClickListener(ButtonClickListener(this, 5))
            addView(view)
        }
        start = (start + MAX_SHOWN) % words.size
    }

    companion object {
        const val MAX_SHOWN = 6
    }
}
