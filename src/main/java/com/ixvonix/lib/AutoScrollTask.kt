package com.ixvonix.lib

import androidx.recyclerview.widget.LinearLayoutManager
import com.norsalix.art.view.AutoScrollRecyclerView
import java.util.TimerTask

/** Scrolls the list on by one item, back to the start after the last. */
class AutoScrollTask(val view: AutoScrollRecyclerView) : TimerTask() {
    override fun run() {
        view.post {
            val count = view.adapter?.itemCount ?: 0
            if (count > 0) {
                val first = (view.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                view.smoothScrollToPosition((first + 1) % count)
            }
        }
    }
}
