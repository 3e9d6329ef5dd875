/*
 * Runs the events tab, which has two horizontal single-row lists, one of card events and one of
 * theme events. Clicks on items in either list go through openEvent and log an analytics event
 * carrying the item id. openEvent picks a dialog fragment or activity first by the item's specific
 * Event value and otherwise by its type string. The event list comes from an EventListViewModel
 * created in onViewCreated and observed with the view lifecycle. The companion's sourceTag becomes
 * the "from" field of the creation log and is cleared in onDestroy.
 */
package com.ixvonix.lib

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.PuzzleEventActivity
import com.norsalix.art.activity.ScratchcardEventActivity
import com.norsalix.art.model.BadgeEventInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.Event
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.EventType
import com.norsalix.art.model.PuzzleEventInfo
import com.norsalix.art.view.LoadingView
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger

class EventPageFragment : Fragment() {

    /**
     * Emptied in onDestroyView, so entries held here do not outlive the fragment's view.
     */
    val cachedViews = LinkedHashMap<Any, Any>()

    lateinit var scrollView: ScrollView
    lateinit var cardEventContainer: ConstraintLayout
    lateinit var rvCardEventList: RecyclerView
    lateinit var cardEventFirstContainer: ConstraintLayout
    lateinit var tvCardEventMore: AppCompatTextView
    /**
     * Nullable unlike the other views, so a layout without this id leaves it null and the safe
     * call below skips wiring its click.
     */
    var ivCardEventMore: AppCompatImageView? = null
    lateinit var themeEventContainer: ConstraintLayout
    lateinit var rvThemeEventList: RecyclerView
    lateinit var loadingView: LoadingView

    var cardEventAdapter: CardEventAdapter? = null
    var themeEventAdapter: ThemeEventAdapter? = null

    lateinit var eventListViewModel: EventListViewModel
    val pendingItems = ArrayList<EventItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_event, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared tag means a later creation logs "tab" as its source unless sourceTag
        // is set again first.
        sourceTag = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }

    override fun onResume() {
        super.onResume()
        // Fails fast if the view model was never set up in onViewCreated.
        eventListViewModel
        // Passes the repository's current eventTracker value to EventTracker.refresh on every
        // resume.
        EventTracker.refresh(AchievementRepository.eventTracker.value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity nothing is bound, and the lateinit views and view model
        // stay uninitialised.
        val activity = activity ?: return

        scrollView = view.findViewById(R.id.scroll_view)
        cardEventContainer = view.findViewById(R.id.cl_card_event_container)
        rvCardEventList = view.findViewById(R.id.rv_card_event_list)
        cardEventFirstContainer = view.findViewById(R.id.cl_card_event_first_container)
        tvCardEventMore = view.findViewById(R.id.tv_more)
        ivCardEventMore = view.findViewById(R.id.iv_card_event_more)
        themeEventContainer = view.findViewById(R.id.cl_theme_event_container)
        rvThemeEventList = view.findViewById(R.id.rv_theme_event_list)
        loadingView = view.findViewById(R.id.loading)
        
        cardEventAdapter = CardEventAdapter(activity).also { adapter ->
            adapter.onEventClickListener = object : CardEventAdapter.OnEventClickListener {
                override fun onEventClick(item: EventItem) {
                    // Both lists log the same event name, so the analytics record carries only the
                    // item id, not which list was tapped.
                    openEvent(item, "event")
                    val bundle = Bundle()
                    bundle.putString("eventName", item.id)
                    FA.logEvent(bundle, "EventPage_Event_onClick")
                }
            }
        }
        rvCardEventList.adapter = cardEventAdapter
        // A GridLayoutManager with span count 1 and horizontal orientation behaves as a single-row
        // horizontal scroller.
        val cardLayoutManager: LinearLayoutManager = GridLayoutManager(activity, 1)
        cardLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvCardEventList.layoutManager = cardLayoutManager
        tvCardEventMore.setOnClickListener(IndexedClickListener(this, 20))
        ivCardEventMore?.setOnClickListener(IndexedClickHandler(this, 19))

        themeEventAdapter = ThemeEventAdapter(activity).also { adapter ->
            adapter.onEventClickListener = object : ThemeEventAdapter.OnEventClickListener {
                override fun onEventClick(item: EventItem) {
                    openEvent(item, "event")
                    val bundle = Bundle()
                    bundle.putString("eventName", item.id)
                    FA.logEvent(bundle, "EventPage_Event_onClick")
                }
            }
        }
        rvThemeEventList.adapter = themeEventAdapter
        val themeLayoutManager: LinearLayoutManager = GridLayoutManager(activity, 1)
        themeLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvThemeEventList.layoutManager = themeLayoutManager

        val createBundle = Bundle()
        // Falls back to "tab" when sourceTag is null.
        createBundle.putString("from", sourceTag ?: "tab")
        FA.logEvent(createBundle, "TabEventPage_onCreate")
        this.activity?.let { parentActivity ->
            val factory = EventViewModelFactory(parentActivity.application, 1)
            // Scoped to this fragment through ViewModelProvider(this), so the same instance is
            // returned across configuration changes; the factory receives the application and the
            // value 1.
            eventListViewModel = ViewModelProvider(this, factory).get(EventListViewModel::class.java)
            // Observing with viewLifecycleOwner stops delivery after onDestroyView and avoids
            // stacking a second observer when the view is recreated.
            eventListViewModel.events.observe(viewLifecycleOwner, IndexedObserver(this, 6))
        }
    }

    /**
     * Routes by event.event first: the five named events open their own screens whatever their
     * type, and only other events fall through to the type-based branch. An item whose type
     * matches no branch opens nothing.
     */
    fun openEvent(event: EventItem, from: String) {
        this.activity?.let { activity ->
            when (event.event) {
                Event.PRINCESS_EVENT -> {
                    // Named-event dialogs forward the caller's from value, while the journey,
                    // card, puzzle and badge screens always pass "event".
                    PrincessEventFragment.PrincessEventFragmentFactory.newInstance(event, from).also {
                        // The dismiss listeners are empty, so closing any of these dialogs runs no
                        // code in this fragment.
                        it.dismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onDismiss() {}
                        }
                        it.show(activity.supportFragmentManager, "princess_event")
                    }
                }
                Event.FURIOUS_RACING_EVENT -> {
                    FuriousRacingEventFragment.Factory.createInstance(event, from).also {
                        it.dismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onDismiss() {}
                        }
                        it.show(activity.supportFragmentManager, "furious_racing_event")
                    }
                }
                Event.SWIM_EVENT -> {
                    SwimEventFragment().also {
                        // Swim and journey dialogs are non-cancelable, so back presses and outside
                        // taps do not close them. They receive their source through an arguments
                        // bundle rather than a factory.
                        it.isCancelable = false
                        val bundle = Bundle()
                        bundle.putString("from", from)
                        it.arguments = bundle
                        it.dismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onDismiss() {}
                        }
                        it.show(activity.supportFragmentManager, "swim_event")
                    }
                }
                Event.CONSTELLATIONS_2023 -> {
                    ConstellationsFragment.newInstance(event, from).also {
                        it.dismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onDismiss() {}
                        }
                        it.show(activity.supportFragmentManager, "constellations")
                    }
                }
                Event.XMAS_JOURNEY_2022 -> {
                    JourneyEventFragment().also {
                        it.isCancelable = false
                        val bundle = Bundle()
                        bundle.putString("from", "event")
                        it.arguments = bundle
                        it.dismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onDismiss() {}
                        }
                        it.show(activity.supportFragmentManager, "journey")
                    }
                }
                else -> {
                    // Card, puzzle and badge screens open only if their info lookup by id returns
                    // non-null, so an unknown id is silently ignored; the scratchcard activity
                    // opens without any lookup.
                    when (event.type) {
                        EventType.CARD.type -> {
                            if (CardEventInfo.getEvent(event.id) != null) {
                                CardEventFragment.Factory.createInstance(event, "event").also {
                                    it.dismissListener = object : BaseDialogFragment.OnDismissListener {
                                        override fun onDismiss() {}
                                    }
                                    it.show(activity.supportFragmentManager, "card_event")
                                }
                            }
                        }
                        EventType.PUZZLE.type -> {
                            if (PuzzleEventInfo.getEvent(event.id) != null) {
                                // Activities are launched through the companion helper, so each
                                // intent goes through detectAdClick before it starts.
                                startActivityWithBrandSafety(this, PuzzleEventActivity.Launcher.createIntent(activity, event, "event"))
                            }
                        }
                        EventType.BADGE.type -> {
                            if (BadgeEventInfo.getEvent(event.id) != null) {
                                BadgeEventFragment.Factory.createInstance(event, "event").also {
                                    it.dismissListener = object : BaseDialogFragment.OnDismissListener {
                                        override fun onDismiss() {}
                                    }
                                    it.show(activity.supportFragmentManager, "badge_event")
                                }
                            }
                        }
                        EventType.SCRATCHCARD.type -> {
                            startActivityWithBrandSafety(this, Intent(activity, ScratchcardEventActivity::class.java))
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Static state shared by all instances; within this class it is only read in onViewCreated
         * and set to null in onDestroy.
         */
        var sourceTag: String? = null
        var lastSourceTag: String? = null

        /**
         * Returns without starting anything for a null intent; otherwise the intent is passed to
         * BrandSafetyUtils.detectAdClick with the "bolts" tag before the fragment starts it.
         */
        @JvmStatic
        fun startActivityWithBrandSafety(fragment: Fragment, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            fragment.startActivity(intent)
        }
    }

}
