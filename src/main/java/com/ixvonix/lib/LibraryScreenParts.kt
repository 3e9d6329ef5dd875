package com.ixvonix.lib

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.MessageQueue
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.norsalix.art.activity.SearchActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.PaintingTaskListActivity
import com.norsalix.art.activity.ThemeDetailActivity
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.model.GoToThemeIntentType
import com.norsalix.art.model.Module
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.tasklist.LibraryTaskData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

fun isActivityAlive(activity: Activity?): Boolean = ContextUtils.isAlive(activity)

/** Where the last library screen was opened from. */
object LaunchSource {
    var from: String? = null
}

/** Opens a task once the fragment's host is known (theme banners that carry a task key). */
suspend fun loadTaskAndOpen(key: String, activity: FragmentActivity, fragment: PaintingTaskListContainerFragment) {
    withContext(Dispatchers.Main) {
        PaintingTaskListContainerFragment.startContextActivitySafely(activity, PaintingTaskActivity.newIntent(activity, key, "banner"))
    }
}

/** A badge quest of the library's badge button. */
data class QuestBadge(val key: String = "")

/** A banner entry as kept by the library screen. */
data class BannerEntry(val key: String = "")

/** The tasks being painted or saved; a busy task doesn't open again. */
class PaintingTaskManager {
    private val busy = HashSet<String>()

    fun isBusy(id: String): Boolean = id in busy

    companion object {
        val instance = PaintingTaskManager()
    }
}

/** Tracks how far the app bar has scrolled, for the scroll-to-top button. */
class OffsetChangedListener(private val fragment: PaintingTaskListContainerFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        fragment.verticalOffset = verticalOffset
        fragment.updateScrollToTopVisibility()
    }
}

/** One page per category; pages are kept so that the library can reach the one showing. */
class LibraryPagerAdapter(
    fm: FragmentManager,
    private val fragment: PaintingTaskListContainerFragment,
    private val activity: FragmentActivity
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var onHighlightChanged: ((Boolean) -> Unit)? = null
    var onTaskListScrolled: (() -> Unit)? = null
    private var tasks: List<LibraryTaskData> = emptyList()
    private val pages = HashMap<String, Fragment>()

    fun setTasks(list: List<LibraryTaskData>) {
        tasks = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = tasks.size

    override fun getItem(position: Int): Fragment {
        val key = tasks[position].key ?: ""
        return pages.getOrPut(key) { PaintingTaskListFragment.newInstance(key) }
    }

    override fun getItemId(position: Int): Long = (tasks[position].key ?: "").hashCode().toLong()

    override fun getItemPosition(item: Any): Int {
        val index = tasks.indexOfFirst { pages[it.key ?: ""] === item }
        return if (index >= 0) index else POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? = tasks[position].name
}

/**
 * Kind 0 fills the library's category tabs and pages when the categories arrive; kind 2 fills the
 * theme screen's list with its pictures (collect marks from this device) and tells it whether the
 * theme's reward is earned: every picture finished.
 */
class TaskListObserver(private val kind: Int, private val target: Any, private val themeId: String?) : Observer<List<Any>> {
    constructor(fragment: PaintingTaskListContainerFragment) : this(0, fragment, null)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: List<Any>) {
        if (kind == 2) {
            val activity = target as ThemeDetailActivity
            val tasks = value as List<PaintingTaskBrief>
            val earned = tasks.isNotEmpty() && tasks.all { it.executeStatus == ExecuteStatus.Done }
            if (tasks.isEmpty()) activity.showEmptyState()
            else ThemeDetailActivity.TaskListCallback(activity, tasks).onSuccess(TaskManager.getCollectedIds(activity))
            if (earned != activity.hasRewardFlag) {
                activity.hasRewardFlag = earned
                activity.showRewards(activity.themeRewards, earned)
            }
            return
        }
        onLibraryTasks(value as List<LibraryTaskData>)
    }

    private fun onLibraryTasks(value: List<LibraryTaskData>) {
        val fragment = target as PaintingTaskListContainerFragment
        fragment.libraryTasks = ArrayList(value)
        fragment.pagerAdapter.setTasks(value)
        fragment.cardViewModel.cardFlow.value = value.isNotEmpty()
        if (fragment.pager.adapter == null) fragment.pager.adapter = fragment.pagerAdapter
        val tabLayout = fragment.tabLayout
        tabLayout.removeOnTabSelectedListener(fragment.tasksLazy)
        tabLayout.removeAllTabs()
        value.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name), false) }
        tabLayout.getTabAt(fragment.pager.currentItem)?.select()
        tabLayout.addOnTabSelectedListener(fragment.tasksLazy)
        // The scroll-to-top button follows the app bar once there are pages to scroll.
        fragment.appBarLayout?.removeOnOffsetChangedListener(fragment.offsetChangedListener)
        if (value.isNotEmpty()) fragment.appBarLayout?.addOnOffsetChangedListener(fragment.offsetChangedListener)
    }
}

/** A tapped category tab shows its page. */
class TasksCallback(private val fragment: PaintingTaskListContainerFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (fragment.pager.currentItem != tab.position) fragment.selectLibraryTab(tab.position, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {
        fragment.scrollToTop()
    }
}

/** Counts down the double-hints offer of a category page. */
class CountDownTimerHolder(private val fragment: PaintingTaskListContainerFragment) : CountDownTimer(10_000L, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
        fragment.doubleHintsView?.setActive(true)
    }

    override fun onFinish() {
        fragment.doubleHintsView?.setActive(false)
    }
}

/** Runs 5 s after each start: the library is then settled enough for the collect hint. */
class DelayedStartTask(private val fragment: PaintingTaskListContainerFragment) : Runnable {
    override fun run() {
        fragment.isHomeVisible = fragment.isResumed
        if (fragment.isHomeVisible) fragment.showCollectHintIfNeeded()
    }
}

/** The bottom-left animated picture, with its close button. */
class ImagePlayer(
    val activity: FragmentActivity,
    val handler: Handler,
    val imageView: AppCompatImageView,
    val closeIcon: AppCompatImageView,
    val playerView: View
) {
    var timer = Timer()
    var url: String? = null

    init {
        closeIcon.setOnClickListener {
            playerView.visibility = View.GONE
            PaintingTaskListContainerFragment.isBottomLeftGifEnabled = false
        }
    }

    fun show(gifUrl: String?) {
        url = gifUrl
        playerView.visibility = if (gifUrl == null || !PaintingTaskListContainerFragment.isBottomLeftGifEnabled) View.GONE else View.VISIBLE
        if (gifUrl != null && isActivityAlive(activity)) Glide.with(activity).asGif().load(gifUrl).into(imageView)
    }

    interface LibraryListener {
        fun onAppTransferClick(name: String, gpUrl: String, promoteImage: String, brief: String, description: String)
        fun onThemeClick(key: String, moduleKey: String?)
        fun onCategoryClick(key: String?)
        fun onBadgeQuestClick(badgeKey: String)
        fun onThemeShow(id: String, moduleKey: String?)
        fun onUrlClick(url: String?)
        fun onPromotionClick()
        fun onCategorySelect(category: String)
    }
}

/** Replays the bottom-left picture every 10 s while the library is started. */
class ImagePlayerTimerTask(private val player: ImagePlayer) : TimerTask() {
    override fun run() {
        player.handler.post { player.show(player.url) }
    }
}

class GifObserver(private val fragment: PaintingTaskListContainerFragment) : Observer<String?> {
    override fun onChanged(value: String?) = fragment.imagePlayer.show(value)
}

/** A new bottom-left picture from the repository reloads the view model's. */
class GifCallback(private val fragment: PaintingTaskListContainerFragment) {
    operator fun invoke(url: String?) {
        currentGifLoader?.load(true)
    }
}

class DiamondCountObserver(private val target: Any, private val caseId: Int = 0) : Observer<Int> {
    override fun onChanged(value: Int) {
        when (target) {
            is PaintingTaskListContainerFragment -> target.diamondCountText?.text = value.toString()
            is com.norsalix.art.activity.TaskFinishedWithRecommendListActivity -> target.tvDiamondCount?.text = value.toString()
        }
    }
}

/**
 * A granted hint reward shows in the library's reward notice; for the swim event (a hint ad's
 * reward) it gives shells.
 */
class HintRewardCallback(private val activity: FragmentActivity?, private val fragment: Any) : AdRepository.TaskBase() {
    constructor(fragment: SwimEventFragment) : this(fragment.activity, fragment)

    operator fun invoke(hints: Int) {
        val fragment = fragment as PaintingTaskListContainerFragment
        fragment.rewardDiamondCountText?.text = "+$hints"
        fragment.rewardNotifyView?.visibility = View.VISIBLE
    }

    override fun onAdRewarded() {
        (fragment as? SwimEventFragment)?.shellViewModel?.add(ShellViewModel.SHELLS_PER_AD)
    }
}

class CardStateCollector(private val fragment: PaintingTaskListContainerFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.isCardsLoaded = value
        fragment.showCollectHintIfNeeded()
    }
}

class ModuleObserver(private val fragment: PaintingTaskListContainerFragment) : Observer<List<Module>> {
    override fun onChanged(value: List<Module>) {
        fragment.moduleList = value
        fragment.hasLoadedModules = true
    }
}

/** Once a module's data is there, its theme opens through the Process intent. */
class ModuleIntentObserver(
    private val themeKey: String,
    private val intents: Map<GoToThemeIntentType, Intent>,
    private val moduleType: Int,
    private val activity: PaintingTaskListActivity,
    private val typeKey: String,
    private val processIntent: Intent,
    private val holder: kotlin.jvm.internal.Ref.ObjectRef<ModuleIntentViewModel>
) : Observer<Module> {
    override fun onChanged(value: Module) {
        if (value.themeKeys?.contains(themeKey) == true) {
            PaintingTaskListContainerFragment.startContextActivitySafely(activity, processIntent)
        }
    }
}

class BadgeLiveObserver(private val badgeButton: View?) {
    operator fun invoke(badges: List<QuestBadge>?) {
        badgeButton?.visibility = if (badges.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** The search button opens search with the shown hot word. */
class SearchCallback(
    private val searchView: ImageView?,
    private val fragment: PaintingTaskListContainerFragment,
    private val view: View,
    private val activity: FragmentActivity
) {
    operator fun invoke(query: String?) {
        if (query != null) fragment.hotWordText?.text = query
        searchView?.setOnClickListener { PaintingTaskListContainerFragment.startContextActivitySafely(activity, SearchActivity.newIntent(activity)) }
    }
}

/** Loads the hot words once the screen is idle. */
class HotWordIdleHandler(private val fragment: PaintingTaskListContainerFragment) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        HotWordRepository.load()
        return false
    }
}

/** Loads the banners once the screen is idle. */
class DelayedIdleHandler(private val fragment: PaintingTaskListContainerFragment, private val activity: FragmentActivity) :
    MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        if (fragment.enableBanner && fragment.isAdded) currentBannerLoader?.load(false)
        return false
    }
}

/** Starts the banner rotation once the screen is idle. */
class DeferredSetupIdleHandler(private val fragment: PaintingTaskListContainerFragment) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        fragment.restartBannerRotation()
        return false
    }
}

/** Builds a shown theme's intents ahead of a click. */
class ThemeIntentIdleHandler(private val fragment: PaintingTaskListContainerFragment, private val id: String, private val moduleKey: String) :
    MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        fragment.hasBanner(id, moduleKey)
        return false
    }
}

/** One guide of the library's guide queue; shown guides block the others. */
abstract class GuideStep {
    var isShowing = false
    abstract fun shouldShow(): Boolean
    open fun show() {}
}

class CollectHintStep(private val fragment: PaintingTaskListContainerFragment) : GuideStep() {
    override fun shouldShow() = AppConfig.collectEnabled && fragment.isCardsLoaded
    override fun show() = fragment.showCollectHintIfNeeded()
}

class ScrollHintStep(private val fragment: PaintingTaskListContainerFragment) : GuideStep() {
    override fun shouldShow() = false
}

class DoubleHintsStep(private val activity: FragmentActivity, private val fragment: PaintingTaskListContainerFragment) : GuideStep() {
    override fun shouldShow() = fragment.doubleHintsView != null
    override fun show() {
        fragment.doubleHintsView?.setActive(true)
    }
}

class ActivityGuideStep(private val activity: FragmentActivity) : GuideStep() {
    override fun shouldShow() = false
}

class WeakGuideHost(val fragment: WeakReference<PaintingTaskListContainerFragment>)

/** Shows the library's guides one at a time, first the first that applies. */
object GuideQueue {
    class State {
        var current: GuideStep = object : GuideStep() {
            override fun shouldShow() = false
        }
    }

    val state = State()

    fun start(host: WeakGuideHost, steps: List<GuideStep>) {
        val step = steps.firstOrNull { it.shouldShow() } ?: return
        if (host.fragment.get() == null) return
        state.current = step
        step.show()
    }
}

/** The highlight guide now over the library, if any. */
object HighlightGuide {
    var current: Any? = null
}

/** Offers another app; its button opens the app's store page. */
class TransferDialog(
    context: Context,
    val name: String,
    val iconRes: Int,
    val gpUrl: String,
    val promoteImage: String,
    val brief: String,
    val description: String,
    val from: String
) {
    var listener: DialogCallback? = null
    val dialog: Dialog? = AlertDialog.Builder(context)
        .setTitle(name)
        .setMessage(description)
        .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onOpen(gpUrl) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun dismiss() {
        dialog?.dismiss()
    }
}

class DialogCallback(private val fragment: PaintingTaskListContainerFragment) {
    fun onOpen(url: String) = PaintingTaskListContainerFragment.openUrl(fragment, url)
}

/** A badge quest's detail. */
class QuestDetailDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(requireArguments().getString("badge_id"))
            .setPositiveButton(android.R.string.ok, null).create()
}

/** A finished task's detail: it opens the painting again. */
class ListDialogFragment : DialogFragment() {
    /** Shows the dialog again from its arguments. */
    fun reload() {
        val manager = parentFragmentManager
        dismissAllowingStateLoss()
        newInstance(requireArguments().getString("id") ?: "").show(manager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val id = requireArguments().getString("id") ?: ""
        return AlertDialog.Builder(requireContext()).setMessage(id)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                PaintingTaskListContainerFragment.startContextActivitySafely(requireActivity(), PaintingTaskActivity.newIntent(requireActivity(), id, "banner"))
            }
            .setNegativeButton(android.R.string.cancel, null).create()
    }

    companion object {
        fun newInstance(id: String) = ListDialogFragment().apply { arguments = Bundle().apply { putString("id", id) } }

        /** The detail of an event's finished picture (the event screens' form). */
        fun newInstance(id: String, brief: PaintingTaskBrief?, from: Int) = newInstance(id)
    }
}

/** The top-bar buttons; each opens its screen by name, which the build adds with that screen. */
private fun openScreen(activity: Activity?, name: String, from: String) {
    activity ?: return
    PaintingTaskListContainerFragment.startContextActivitySafely(
        activity, Intent().setClassName(activity, "com.norsalix.art.activity.$name").putExtra("extra_from", from)
    )
}

class DiamondStoreClickListener(private val activity: Activity?, private val fragment: PaintingTaskListContainerFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.logEvent("Library_DiamondStore_onClick")
        DiamondStoreDialog().show(fragment.childFragmentManager, "diamond_store")
    }
}

class ShopClickListener(private val fragment: PaintingTaskListContainerFragment, private val activity: Activity?) : View.OnClickListener {
    override fun onClick(v: View) = openScreen(activity, "ShopActivity", "library")
}

class BadgeQuestClickListener(private val fragment: PaintingTaskListContainerFragment, private val activity: Activity?) : View.OnClickListener {
    override fun onClick(v: View) = openScreen(activity, "BadgeQuestActivity", "gallery_icon")
}

/** Case 13 opens the painting screen's settings dialog; otherwise the settings screen. */
class SettingsClickListener(private val activity: Activity?, private val caseId: Int = 0) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId == 13 && activity is PaintingTaskActivity) {
            PaintingSettingsDialog.newInstance(activity.currentOrientation).also {
                it.listener = activity.orientationListener
            }.show(activity.supportFragmentManager, "painting_settings")
        } else {
            openScreen(activity, "SettingsActivity", "library")
        }
    }
}

class PlayingTimeListener {
    fun onPlayingTimeChanged(progress: Int) {}
}

/** Views of the library's top bar that nothing in the library binds. */
class ColorTaskBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)

class CardNavView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)

class MagnifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var listener: PlayingTimeListener? = null
        private set

    fun setListener(listener: PlayingTimeListener) {
        this.listener = listener
    }
}

/** Steps the category pager to its next page. */
class NavPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    fun setPager(pager: ViewPager) {
        setOnClickListener {
            val count = pager.adapter?.count ?: 0
            if (count > 0) pager.currentItem = (pager.currentItem + 1) % count
        }
    }
}

/** Purchases: the store is a stand-in that answers unpaid. */
object SkuManager {
    fun getSubscriptionSkus(): List<String> = listOf("4.99usd_week", "12.99usd_month", "89.99usd_year")
    fun isUnlimitedHintsSku(sku: String?): Boolean = sku?.contains("unlimitedhint") == true
}

