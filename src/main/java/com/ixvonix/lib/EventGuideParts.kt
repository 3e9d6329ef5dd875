package com.ixvonix.lib

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsalix.art.activity.MainActivity
import com.norsalix.art.model.BadgeEventInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.EventType
import com.norsalix.art.model.PuzzleEventInfo
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import org.json.JSONObject
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** A guide the library screens may pop; the activity shows the first of higher priority that applies. */
interface GuideTask {
    fun shouldShowGuide(strict: Boolean): Boolean
    fun getPriority(): Int
    fun showPendingGuide()
}

/** The home screen's tabs, in their order. */
enum class TabType { TAB_INFO_LIBRARY, TAB_INFO_EVENT, TAB_INFO_MY_WORKS }

/** Remote Config's file store (ConfigCacheClient); currentDay() is the local calendar day, counted from 1970-01-01. */
class ConfigStore(@JvmField val context: android.content.Context, @JvmField val fileName: String) {
    companion object {
        @JvmStatic
        fun currentDay(): Long {
            val now = System.currentTimeMillis()
            return TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now))
        }
    }
}

/** Reports a state the app should not reach (non-fatal). */
object ErrorReporter {
    @JvmStatic
    fun report() = FirebaseCrashlytics.getInstance().recordException(IllegalStateException("no event guide selected"))
}

/** What the library screen knows for its guides: the page's source, the guide settings and how many guides showed today. */
class TaskViewModel {
    var source = "gallery"

    /** show_daily_first_enter, show_number_limit and show_event_duration (days), from remote config. */
    fun guideConfig(): JSONObject {
        val config = FirebaseRemoteConfigManager.getInstance()
        return JSONObject(config.getString(KEY_CONFIG, config.defaultValues[KEY_CONFIG] as String))
    }

    /** Counts a shown guide in prefGuideShowCount ("<day>_<count>"), starting afresh each day. */
    fun onShownGuideDialog() {
        val day = ConfigStore.currentDay().toString()
        val parts = PrefsStore.getString(PREF_SHOW_COUNT, "").orEmpty().split("_")
        val count = if (parts.size >= 2 && parts[0] == day) parts[1].toIntOrNull() ?: 0 else 0
        PrefsStore.putString(PREF_SHOW_COUNT, "${day}_${count + 1}")
    }

    private companion object {
        const val KEY_CONFIG = "event_guide_config"
        const val PREF_SHOW_COUNT = "prefGuideShowCount"
    }
}

/** The screen's dialogs: a guide waits while another dialog shows. */
class MainViewModel(private val fragmentManager: FragmentManager) {
    fun blocksGuide(exceptTag: String?): Boolean =
        fragmentManager.fragments.any { it is DialogFragment && it.tag != exceptTag && it.dialog?.isShowing == true }
}

/** Marks the guide as shown on every listed event of the type, so one guide a type shows. */
fun EventType.recordShownGuideDialog() = when (this) {
    EventType.CARD -> CardEventInfo.getCardInfoMap().values.forEach { it.recordShownGuideDialog() }
    EventType.PUZZLE -> PuzzleEventInfo.getPuzzleInfoMap().values.forEach { it.recordShownGuideDialog() }
    EventType.BADGE -> BadgeEventInfo.getBadgeInfoMap().values.forEach { it.recordShownGuideDialog() }
    EventType.SCRATCHCARD -> Unit
}

/** Loads a guide's image before its dialog shows: true once loaded, or when there is none. */
fun preloadGuideImage(activity: Activity, url: String?, callback: (Boolean) -> Unit) {
    if (url.isNullOrEmpty()) return callback(true)
    Glide.with(activity).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            callback(false)
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            callback(true)
            return false
        }
    }).preload()
}

fun PuzzleEventInfo.checkGuideDialogImageLoaded(activity: Activity, callback: (Boolean) -> Unit) =
    preloadGuideImage(activity, getResList().firstOrNull()?.preview, callback)

fun BadgeEventInfo.checkGuideDialogImageLoaded(activity: Activity, callback: (Boolean) -> Unit) =
    preloadGuideImage(activity, getResList().firstOrNull()?.preview, callback)

/**
 * An event's guide (argument "id"): the event's first picture and a word; "go" opens the event
 * from the events tab, the close button only closes.
 */
abstract class EventGuideDialog : BaseDialogFragment() {
    var dismissCallback: OnDismissListener? by this::dismissListener

    abstract val messageRes: Int

    abstract fun preview(id: String?): String?

    abstract fun onGo()

    abstract fun onClose()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentTheme)
        initDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_card_event_unlock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        preview(arguments?.getString("id"))?.let { view.findViewById<AppCompatImageView>(R.id.iv_preview).setImage(it, null) }
        view.findViewById<TextView>(R.id.tv_cost).setText(messageRes)
        view.findViewById<TextView>(R.id.tv_unlock).apply {
            setText(R.string.event_guide_go)
            setOnClickListener {
                onGo()
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            onClose()
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /** Opens the event as the events tab does, on that tab. */
        fun openEvent(activity: FragmentActivity, eventId: String, type: EventType) {
            (activity as? MainActivity)?.pager?.currentItem = TabType.TAB_INFO_EVENT.ordinal
            val page = activity.supportFragmentManager.fragments.filterIsInstance<EventPageFragment>().firstOrNull() ?: return
            page.openEvent(EventItem().apply { id = eventId; this.type = type.type }, "guide")
        }

        internal fun <T : EventGuideDialog> T.withId(id: String): T = apply { arguments = Bundle().apply { putString("id", id) } }
    }
}

class CardGuideDialog : EventGuideDialog() {
    interface Callback {
        fun onCancel()
        fun onComplete()
    }

    var listener: Callback? = null
    override val messageRes = R.string.event_guide_card

    override fun preview(id: String?) = CardEventInfo.getEvent(id)?.resList?.firstOrNull()?.preview

    override fun onGo() {
        listener?.onComplete()
    }

    override fun onClose() {
        listener?.onCancel()
    }

    companion object {
        fun newInstance(id: String) = CardGuideDialog().withId(id)
    }
}

class PuzzleGuideDialog : EventGuideDialog() {
    interface Listener {
        fun onGoClick()
    }

    var listener: Listener? = null
    override val messageRes = R.string.event_guide_puzzle

    override fun preview(id: String?) = PuzzleEventInfo.getEvent(id)?.getResList()?.firstOrNull()?.preview

    override fun onGo() {
        listener?.onGoClick()
    }

    override fun onClose() {}
}

class BadgeGuideDialog : EventGuideDialog() {
    interface Listener {
        fun onGoClick()
    }

    @JvmField
    var listener: Listener? = null
    override val messageRes = R.string.event_guide_badge

    override fun preview(id: String?) = BadgeEventInfo.getEvent(id)?.getResList()?.firstOrNull()?.preview

    override fun onGo() {
        listener?.onGoClick()
    }

    override fun onClose() {}

    companion object {
        fun newInstance(id: String) = BadgeGuideDialog().withId(id)
    }
}

/** The card guide's "go" opens the card event; closing it changes nothing. */
class CardGuideListener(private val activity: FragmentActivity, private val eventId: String) : CardGuideDialog.Callback {
    override fun onCancel() {}

    override fun onComplete() = EventGuideDialog.openEvent(activity, eventId, EventType.CARD)
}

class PuzzleGuideListener(private val activity: FragmentActivity, private val eventId: String) : PuzzleGuideDialog.Listener {
    override fun onGoClick() = EventGuideDialog.openEvent(activity, eventId, EventType.PUZZLE)
}

class BadgeGuideListener(private val activity: FragmentActivity, private val eventId: String) : BadgeGuideDialog.Listener {
    override fun onGoClick() = EventGuideDialog.openEvent(activity, eventId, EventType.BADGE)
}

/** Like the events tab's dismiss listeners, a guide's closing asks nothing more. */
class CardDismissCallback : BaseDialogFragment.OnDismissListener {
    override fun onDismiss() {}
}

class PuzzleDismissCallback : BaseDialogFragment.OnDismissListener {
    override fun onDismiss() {}
}

class BadgeDismissCallback : BaseDialogFragment.OnDismissListener {
    override fun onDismiss() {}
}
