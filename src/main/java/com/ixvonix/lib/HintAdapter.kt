package com.ixvonix.lib

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.Merchandise

/** The store's hint products, one "+N hints" card each; tells its listener once a list is in. */
class HintAdapter(val context: Context) : RecyclerView.Adapter<HintAdapter.Holder>() {

    interface Listener {
        fun onReady()
    }

    var listener: Listener? = null
    private var pages: PagedList<*>? = null

    /** Redraws the cards whose items come in after the list was submitted. */
    private val pageCallback = object : PagedList.Callback() {
        override fun onChanged(position: Int, count: Int) = notifyItemRangeChanged(position, count)
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
    }

    class Holder(val text: AppCompatTextView) : RecyclerView.ViewHolder(text)

    fun submitList(list: PagedList<*>) {
        pages?.removeWeakCallback(pageCallback)
        pages = list
        list.addWeakCallback(null, pageCallback)
        notifyDataSetChanged()
        if (list.isNotEmpty()) listener?.onReady()
    }

    override fun getItemCount() = pages?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(AppCompatTextView(context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Reading an item asks the paged list to load the pages around it.
        pages?.loadAround(position)
        holder.text.text = (pages?.get(position) as? Merchandise)?.let {
            if (it.hintCount == Merchandise.UNLIMITED) context.getString(R.string.unlimited_hints)
            else context.getString(R.string.achievement_task_list_get_hint_animation, it.hintCount)
        }
    }
}
