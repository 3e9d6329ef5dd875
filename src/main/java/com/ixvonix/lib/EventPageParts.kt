/*
 * The events tab's lists and its card event history dialog. EventItemAdapter binds each
 * EventItem's banner and name, and its two subclasses pass a tapped item to their own listener.
 * IndexedObserver takes the event list, splits it between the page's card and theme adapters, and
 * shows or hides their containers. The two "more" click handlers open EventHistoryDialog as a
 * child of EventPageFragment. The dialog reads the list already in the page's eventListViewModel
 * and, on a tap, dismisses itself before handing the event to page.openEvent.
 */
package com.ixvonix.lib

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.PaintingTaskListActivity
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.EventType

/** A row of events on the events tab: each shows its banner and name; a tap goes to onClick. */
abstract class EventItemAdapter(private val activity: Activity) : RecyclerView.Adapter<EventItemAdapter.Holder>() {
    var items: List<EventItem> = emptyList()
        set(value) {
            field = value
            // The whole list is swapped, so every row is redrawn rather than diffed.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val banner: AppCompatImageView = view.findViewById(R.id.iv_banner)
        val name: AppCompatTextView = view.findViewById(R.id.tv_name)
    }

    abstract fun onClick(item: EventItem)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.layout_event_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name.orEmpty()
        Glide.with(holder.banner).load(item.banner).into(holder.banner)
        // Set on each bind, so a recycled holder taps the item it now shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}

class CardEventAdapter(activity: Activity) : EventItemAdapter(activity) {
    var onEventClickListener: OnEventClickListener? = null

    interface OnEventClickListener {
        fun onEventClick(item: EventItem)
    }

    override fun onClick(item: EventItem) {
        onEventClickListener?.onEventClick(item)
    }
}

class ThemeEventAdapter(activity: Activity) : EventItemAdapter(activity) {
    var onEventClickListener: OnEventClickListener? = null

    interface OnEventClickListener {
        fun onEventClick(item: EventItem)
    }

    override fun onClick(item: EventItem) {
        onEventClickListener?.onEventClick(item)
    }
}

/** Events-tab observer (case 6): card events fill the card row, named and other events the theme row. */
class IndexedObserver(private val target: Any, private val index: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (index == 6) {
            val page = target as EventPageFragment
            // The value must be a List; the element cast is unchecked, so a wrong element type
            // only fails when an item is read in the partition.
            @Suppress("UNCHECKED_CAST")
            val events = value as List<EventItem>
            // Only items with no event and the card type go to cards; an item with an event set
            // goes to themes whatever its type. Each side keeps the list's order.
            val (cards, themes) = events.partition { it.event == null && it.type == EventType.CARD.type }
            page.loadingView.visibility = View.GONE
            // An adapter not yet made is skipped, but its container's visibility is still set; an
            // empty list hides both containers.
            page.cardEventAdapter?.items = cards
            page.themeEventAdapter?.items = themes
            page.cardEventContainer.visibility = if (cards.isEmpty()) View.GONE else View.VISIBLE
            page.themeEventContainer.visibility = if (themes.isEmpty()) View.GONE else View.VISIBLE
            // The events' guides can show now that the events are known.
            (page.activity as? PaintingTaskListActivity)?.showGuideIfNeeded()
        }
    }
}

/** Events-tab "more" text (case 20): opens the card event history. */
class IndexedClickListener(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any other index does nothing; the target must be an EventPageFragment or the cast
        // throws.
        if (index == 20) EventHistoryDialog.show(target as EventPageFragment)
    }
}

/** Events-tab "more" icon (case 19): opens the card event history. */
class IndexedClickHandler(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (index == 19) EventHistoryDialog.show(target as EventPageFragment)
    }
}

/** The card events, past and running, in EventHistoryAdapter; a tap opens one as the events tab does. */
class EventHistoryDialog : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentTheme)
        initDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_event_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shown outside an EventPageFragment, the list gets no adapter and stays empty.
        val page = parentFragment as? EventPageFragment ?: return
        val adapter = EventHistoryAdapter(requireActivity())
        // A snapshot of the loaded events, filtered by type only, so card-type items with an event
        // set, which the tab shows as themes, are listed here too.
        adapter.events = page.eventListViewModel.events.value.orEmpty().filter { it.type == EventType.CARD.type }
        adapter.listener = object : EventHistoryAdapter.OnEventClickListener {
            override fun onEventClick(event: EventItem) {
                // Dismissed first; allowing state loss keeps a tap after the state is saved from
                // throwing.
                dismissAllowingStateLoss()
                page.openEvent(event, "history")
            }

            override fun onBackClick() {
                dismissAllowingStateLoss()
            }
        }
        val list = view.findViewById<RecyclerView>(R.id.rv_history)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
    }

    companion object {
        /**
         * The page's child manager makes the page the dialog's parentFragment, which onViewCreated
         * needs.
         */
        fun show(page: EventPageFragment) = EventHistoryDialog().show(page.childFragmentManager, "event_history")
    }
}
