/*
 * Runs the library home screen: a tab-linked ViewPager of task-list pages, an optional
 * auto-rotating banner ViewPager2, a bottom-left image player, and entry points for diamonds,
 * shop, badges, search and settings. onCreate attaches fragment-scoped view-model observers, and
 * onViewCreated binds the views, adapters and view-lifetime observers. Later lifecycle methods
 * read those lateinit views, so they rely on onViewCreated having run. onStart/onStop rebuild and
 * cancel the image player's timer, and onResume/onPause start and stop banner rotation. Banner and
 * player clicks go through companion helpers that build intents and launch them with
 * startActivitySafely; theme intents are cached in intentCache by hasBanner.
 */
package com.ixvonix.lib

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.ChristmasPromotionActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.PaintingTaskListActivity
import com.norsalix.art.activity.ThemeDetailActivity
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.common.domain.entities.BannerInfoTheme
import com.norsalix.art.model.CollectDialogViewModel
import com.norsalix.art.model.CollectDialogViewModelFactory
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.GoToThemeIntentType
import com.norsalix.art.model.HotWord
import com.norsalix.art.model.Module
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.tasklist.LibraryTaskData
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.AchievementReturnDayView
import com.norsalix.art.view.CustomViewPager
import com.norsalix.art.view.FestivalEntranceView
import com.norsalix.art.view.KeepPaintingView
import com.norsalix.art.view.LibraryDoubleHintsView
import com.norsalix.art.view.RewardNotifyView
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.random.Random

class PaintingTaskListContainerFragment : Fragment() {

    /**
     * Created in onViewCreated; onStart gives it a fresh Timer, and onStop and onDestroyView
     * cancel that timer.
     */
    lateinit var imagePlayer: ImagePlayer
    lateinit var bottomLeftGifViewModel: BottomLeftGifViewModel
    var colorTaskBannerView: ColorTaskBannerView? = null
    var achievementReturnDayContainer: ViewGroup? = null
    var achievementReturnDayView: AchievementReturnDayView? = null
    var diamondAddContainer: ConstraintLayout? = null
    var diamondCountText: AppCompatTextView? = null
    var diamondBackground: View? = null
    /**
     * Read by updateScrollToTopVisibility as an absolute value, so collapsing upward (negative)
     * and positive offsets count alike.
     */
    var verticalOffset: Int = 0
    var searchButton: ImageView? = null
    var navPager: NavPager? = null
    var hasLoadedModules: Boolean = false
    /**
     * Stays null until modules arrive; while null, hasBanner returns true and caches nothing.
     */
    var moduleList: List<Module>? = null
    var placeholderView: View? = null
    var hotWordText: TextView? = null
    /**
     * At most one banner dialog is tracked: showBannerDialog dismisses the previous one, and
     * onPause dismisses it and clears the reference.
     */
    var currentDialog: TransferDialog? = null
    var pendingPosition: Int = 0
    var appBarLayout: AppBarLayout? = null
    lateinit var pager: ViewPager
    lateinit var pagerAdapter: LibraryPagerAdapter
    lateinit var notHighlightArea: View
    lateinit var notHighlightAreaBody: View
    var containerLayout: CoordinatorLayout? = null
    lateinit var clTopContainer: ConstraintLayout
    lateinit var tabContainer: ConstraintLayout
    lateinit var tabLayout: TabLayout
    var clockIcon: AppCompatImageView? = null
    var playingTimeGuide: ConstraintLayout? = null
    var doubleHintsView: LibraryDoubleHintsView? = null
    lateinit var ivScrollToTop: AppCompatImageView
    var rewardNotifyView: RewardNotifyView? = null
    var rewardDiamondCountText: AppCompatTextView? = null
    var cardNavView: CardNavView? = null
    var spaceView: View? = null
    var topCornerView: View? = null
    var festivalEntranceView: FestivalEntranceView? = null
    lateinit var libraryTaskListViewModel: LibraryTaskListViewModel
    lateinit var mBillingViewModel: BillingViewModel
    lateinit var bannerPager: ViewPager2
    lateinit var bannerPagerAdapter: BannerAdapter
    lateinit var bottomLeftGifViewGroup: CoordinatorLayout
    lateinit var bottomLeftGifCancelIcon: AppCompatImageView

    /**
     * Copied from FeatureFlags once, when the fragment is constructed. Later flag changes do not
     * alter which branches onViewCreated and restartBannerRotation take for this instance.
     */
    val enableBanner = FeatureFlags.enableBanner
    /**
     * Searched by key in onBadgeQuestClick; a key missing from this list opens no dialog.
     */
    var badgeItems = ArrayList<QuestBadge>()
    var bannerItems = ArrayList<BannerEntry>()
    var offsetChangedListener = OffsetChangedListener(this)

    companion object {
        // A companion field, so it outlives a single fragment instance; onPause writes the banner
        // pager's current item here.
        var savedBannerPosition: Int = 0
        // 3000 ms between banner page turns when more than one banner exists.
        val bannerDelayMillis: Long = TimeUnit.SECONDS.toMillis(3)
        // 5000 ms between content changes of the single banner when exactly one exists.
        val placeholderDelayMillis: Long = TimeUnit.SECONDS.toMillis(5)
        var isAdShown: Boolean = false
        // Stays -1 until the first onPageSelected stores the selected library page index.
        var currentPageIndex: Int = -1
        var isPlayingTimeShown: Boolean = false
        var isDiamondShown: Boolean = false
        var isHintShown: Boolean = false
        var currentTaskListId: String = ""
        var isBottomLeftGifEnabled: Boolean = true

        // Picks one of three routes. With modules disabled, it opens the theme detail screen. With
        // a module key, it launches the Direct intent cached by hasBanner. Otherwise it opens a
        // theme list. For key "a" and moduleKey "m" the cache key is "a,m". With no cache entry or
        // no Direct intent, the argument is null and startActivitySafely launches nothing.
        fun openThemeDetail(fragment: PaintingTaskListContainerFragment, key: String, moduleKey: String?) {
            val context = fragment.activity ?: return

            if (!FeatureFlags.enableModule) {
                val intent = ThemeDetailActivity.newIntent(context, key)
                startActivitySafely(fragment, intent)
                return
            }

            if (moduleKey != null) {
                val cacheKey = "$key,$moduleKey"
                startActivitySafely(fragment, fragment.intentCache[cacheKey]?.get(GoToThemeIntentType.Direct))
                return
            }

            val intent = PaintingTaskListActivity.newThemeIntent(context, "theme", key, true)
            startActivitySafely(fragment, intent)
        }

        // Does nothing when in-app billing is disabled or the fragment has no activity; otherwise
        // opens the promotion screen tagged "banner".
        fun openChristmasPromotion(fragment: PaintingTaskListContainerFragment) {
            if (FeatureFlags.disableIAB) return
            val context = fragment.activity ?: return

            val intent = ChristmasPromotionActivity.createIntent(context, false, null, null, "banner")
            startActivitySafely(fragment, intent)
        }

        // Replaces any visible transfer dialog with a new one. The source tag ("gif" or "banner")
        // travels in the last argument, and DialogCallback is given the fragment so it can react
        // to dialog events.
        fun showBannerDialog(
            fragment: PaintingTaskListContainerFragment,
            name: String,
            gpUrl: String,
            promoteImage: String,
            brief: String,
            description: String,
            from: String
        ) {
            val context = fragment.activity ?: return

            fragment.currentDialog?.dismiss()

            val dialog = TransferDialog(
                context, name, 0, gpUrl, promoteImage, brief, description, from
            )
            dialog.listener = DialogCallback(fragment)
            dialog.dialog?.show()
            // Stored so the next call and onPause can dismiss it.
            fragment.currentDialog = dialog
        }

        // A null URL is ignored. When no activity can view the URL, a short toast is shown and the
        // failure is reported to Crashlytics on a sampled basis.
        fun openUrl(fragment: PaintingTaskListContainerFragment, url: String?) {
            if (url == null) return
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivitySafely(fragment, intent)
            } catch (ex: ActivityNotFoundException) {
                fragment.activity?.let { context ->
                    ToastUtils.makeText(context.applicationContext, R.string.toast_message_no_browser, Toast.LENGTH_SHORT).show()
                }

                val remoteConfig = FirebaseRemoteConfigManager.getInstance()
                val defaultRatio = remoteConfig.defaults["non_fatal_report_ratio"] as Long
                val ratio = remoteConfig.getLong(defaultRatio, "non_fatal_report_ratio")
                // A ratio of zero or less means every error is reported.
                if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
        }

        // The activity is captured before the launch, and loadTaskAndOpen runs on the IO
        // dispatcher. The scope is a fresh Job, so the work is not cancelled when the fragment is
        // destroyed.
        fun launchAsyncLoad(fragment: PaintingTaskListContainerFragment, key: String) {
            val activity = fragment.activity ?: return
            CoroutineScope(Job()).launch(Dispatchers.IO) {
                loadTaskAndOpen(key, activity, fragment)
            }
        }

        // Logs the call, then, only for a non-null intent, passes it to the brand-safety click
        // hook before starting it from the fragment. A null intent is silently skipped, which the
        // cached-intent path in openThemeDetail relies on.
        fun startActivitySafely(fragment: Fragment, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            if (intent != null) {
                BrandSafetyUtils.detectAdClick(intent, "bolts")
                fragment.startActivity(intent)
            }
        }

        // Same as startActivitySafely but starts from a Context, for callers that hold an activity
        // rather than a fragment.
        fun startContextActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent != null) {
                BrandSafetyUtils.detectAdClick(intent, "bolts")
                context.startActivity(intent)
            }
        }
    }

    /**
     * Lazy, so every access returns one instance. removeOnTabSelectedListener matches by instance,
     * so onDestroyView can only remove the listener if this same object was the one added to
     * tabLayout.
     */
    val tasksLazy by lazy {
        TasksCallback(this)
    }

    /**
     * Casts the host to PaintingTaskListActivity on first access, which happens in onPageSelected;
     * any other host makes this throw ClassCastException.
     */
    val countdownViewModelLazy by lazy {
        (requireActivity() as PaintingTaskListActivity).hintRewardGate
    }

    /**
     * One countdown holder per fragment, started or cancelled whenever a library page is selected.
     */
    val countDownTimerLazy by lazy {
        CountDownTimerHolder(this)
    }

    /**
     * Receives clicks from the bottom-left image player and reuses the same helpers as
     * bannerListener, tagging sources as "gif".
     */
    val libraryListener = object : ImagePlayer.LibraryListener {
        override fun onAppTransferClick(name: String, gpUrl: String, promoteImage: String, brief: String, description: String) {
            showBannerDialog(this@PaintingTaskListContainerFragment, name, gpUrl, promoteImage, brief, description, "gif")
            val bundle = Bundle().apply {
                putString("type", "gif")
                putString("app", gpUrl)
            }
            // Logs the transfer entrance click with the store URL as the "app" parameter.
            Analytics.logEventWithParams(bundle, "AppTransfer_Entrance_onClick")
        }

        override fun onThemeClick(key: String, moduleKey: String?) {
            openThemeDetail(this@PaintingTaskListContainerFragment, key, moduleKey)
        }

        // Gated by a remote-config switch. LaunchSource.from is set before launching so the list
        // screen sees "gif" as its origin.
        override fun onCategoryClick(key: String?) {
            if (!FirebaseRemoteConfigManager.getInstance().isCategoryJumpEnabled()) return
            val fragment = this@PaintingTaskListContainerFragment
            if (fragment.context != null) {
                LaunchSource.from = "gif"
                val context = fragment.requireContext()
                startActivitySafely(fragment, PaintingTaskListActivity.newIntent(context, "gif", key))
            }
        }

        // Only keys present in badgeItems open the quest dialog; it cannot be cancelled by
        // touching outside and receives the key as "badge_id".
        override fun onBadgeQuestClick(badgeKey: String) {
            val index = badgeItems.indexOfFirst { it.key == badgeKey }
            if (index == -1) return

            val activity = activity ?: return
            val dialog = QuestDetailDialog()
            dialog.isCancelable = false
            val bundle = Bundle()
            bundle.putString("badge_id", badgeKey)
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "badge_quest_detail")
        }

        // Defers theme-intent preparation to a moment when the main message queue is idle; items
        // without a module key need none.
        override fun onThemeShow(id: String, moduleKey: String?) {
            if (moduleKey != null) {
                Looper.myQueue().addIdleHandler(ThemeIntentIdleHandler(this@PaintingTaskListContainerFragment, id, moduleKey))
            }
        }

        // Delegates to openUrl, which ignores a null URL.
        override fun onUrlClick(url: String?) {
            openUrl(this@PaintingTaskListContainerFragment, url)
        }

        override fun onPromotionClick() {
            openChristmasPromotion(this@PaintingTaskListContainerFragment)
        }

        // Takes the first tab whose category matches; with no task list the index falls back to -1
        // and nothing happens. Otherwise it smooth-scrolls to that page.
        override fun onCategorySelect(category: String) {
            val index = libraryTasks?.indexOfFirst { it.category == category } ?: -1
            if (index == -1) return
            selectLibraryTab(index, true)
        }
    }

    /**
     * Receives banner-page actions; each either opens a screen, starts a purchase, or selects a
     * library tab.
     */
    val bannerListener = object : BannerAdapter.BannerCallbacks {

        override fun onUrlClick(url: String?) {
            openUrl(this@PaintingTaskListContainerFragment, url)
        }

        // Requires a known merchandise entry for the SKU, an attached activity, an initialized
        // billing view model and a non-empty SKU. An already-active subscription or already-owned
        // unlimited hints shows a toast and stops; anything else starts the billing flow.
        override fun onPurchaseClick(sku: String?) {
            val merchandise = findMerchandise(sku)
            if (merchandise != null) {
                val purchase = PurchaseRequest(sku, "inapp", merchandise)
                val activity = activity
                if (activity != null && this@PaintingTaskListContainerFragment::mBillingViewModel.isInitialized) {
                    purchase.toString()
                    if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty("inapp")) {
                        if (SkuManager.getSubscriptionSkus().contains(sku)) {
                            if (mBillingViewModel.isSubscribed()) {
                                ToastUtils.makeText(activity, R.string.toast_message_already_subscribe, Toast.LENGTH_SHORT).show()
                                return
                            }
                        } else if (SkuManager.isUnlimitedHintsSku(sku)) {
                            if (mBillingViewModel.hasUnlimitedHints()) {
                                ToastUtils.makeText(activity, R.string.toast_message_already_unlimited_hints, Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                        mBillingViewModel.launchBillingFlow(activity, sku, "inapp")
                    }
                }
            }
        }

        override fun onPromotionClick() {
            openChristmasPromotion(this@PaintingTaskListContainerFragment)
        }

        override fun onThemeClick(key: String, moduleKey: String?, theme: BannerInfoTheme) {
            openThemeDetail(this@PaintingTaskListContainerFragment, key, moduleKey)
        }

        override fun onAppTransferClick(name: String, gpUrl: String, promoteImage: String, brief: String, description: String) {
            showBannerDialog(this@PaintingTaskListContainerFragment, name, gpUrl, promoteImage, brief, description, "banner")
            val bundle = Bundle().apply {
                putString("type", "banner")
                putString("app", gpUrl)
            }
            Analytics.logEventWithParams(bundle, "AppTransfer_Entrance_onClick")
        }

        // Same gating and LaunchSource tagging as the player's category click, but tagged
        // "banner".
        override fun onCategoryClick(key: String) {
            if (!FirebaseRemoteConfigManager.getInstance().isCategoryJumpEnabled()) return
            val fragment = this@PaintingTaskListContainerFragment
            if (fragment.context != null) {
                LaunchSource.from = "banner"
                val context = fragment.requireContext()
                startActivitySafely(fragment, PaintingTaskListActivity.newIntent(context, "banner", key))
            }
        }

        // Unlike onCategoryClick, this is not gated by the remote-config category switch and does
        // not set LaunchSource.
        override fun onCategoryDetailClick(key: String) {
            val fragment = this@PaintingTaskListContainerFragment
            if (fragment.context != null) {
                val context = fragment.requireContext()
                val intent = PaintingTaskListActivity.newCategoryIntent(context, "banner", key)
                startActivitySafely(fragment, intent)
            }
        }

        // Selects the tab whose task list key matches; nothing happens when detached or when no
        // key matches.
        override fun onTaskListClick(key: String) {
            if (context != null) {
                scrollToTaskWithId(key)
            }
        }

        override fun onMoreClick() {}

        // Chooses by execution status. A finished task opens a non-cancelable detail dialog only
        // if the fragment is added. A task in progress reopens the painting screen unless the task
        // manager reports it busy. Any other task opens the painting screen fresh. The click is
        // logged after the branch even when nothing was opened.
        override fun onTaskClick(brief: PaintingTaskBrief) {
            val fragment = this@PaintingTaskListContainerFragment
            val activity = fragment.activity ?: return

            if (brief.executeStatus == ExecuteStatus.Done) {
                val id = brief.id
                if (fragment.isAdded) {
                    val dialog = ListDialogFragment.newInstance(id)
                    dialog.isCancelable = false
                    dialog.show(fragment.childFragmentManager, "task_detail_dialog")
                }
            } else if (brief.executeStatus == ExecuteStatus.Processing) {
                val id = brief.id
                if (!PaintingTaskManager.instance.isBusy(id)) {
                    val parentActivity = fragment.activity
                    if (parentActivity != null) {
                        if (brief.isJigsaw) {
                            brief.jigsawIsLandscape
                            throw RuntimeException("Should not be here")
                        }
                        startContextActivitySafely(parentActivity, PaintingTaskActivity.newIntent(parentActivity, id, "banner"))
                    }
                }
            } else if (brief.isJigsaw) {
                val parentActivity = fragment.activity
                if (parentActivity != null) {
                    parentActivity.supportFragmentManager
                    throw RuntimeException("Should not be here")
                }
            } else {
                startActivitySafely(fragment, PaintingTaskActivity.newIntent(activity, brief.id, "banner"))
            }
            val bundle = Bundle().apply { putString("from", "banner") }
            Analytics.logEventWithParams(bundle, "Image_onClick")
        }

        override fun onCloseClick() {}

        override fun onBannerShow(key: String) {}
    }

    /**
     * Maps "id,moduleKey" to the theme intents built by PaintingTaskListActivity; hasBanner fills
     * it and openThemeDetail reads the Direct entry.
     */
    val intentCache = LinkedHashMap<String, Map<GoToThemeIntentType, Intent>>()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; both
     * rotation tasks and the delayed start task are posted here.
     */
    val mainHandler = Handler()

    // Moves the banner pager to the next page; one-time banners are dropped after a full cycle.
    private val bannerRotateTask = object : Runnable {
        // Guards restartBannerRotation against posting twice. The task never reposts itself or
        // clears this flag. The animated page change it makes fires onPageScrollStateChanged,
        // whose moving states call stopBannerRotation (clearing the flag) and whose idle state
        // calls restartBannerRotation to queue the next turn.
        var isScheduled = false

        override fun run() {
            if (bannerPagerAdapter.getRealCount() > 0) {
                var next = bannerPager.currentItem + 1
                // A cycle ends when next is a multiple of the real count. With 3 banners and
                // current item 5, next is 6 and 6 % 3 == 0, so one-time banners (type -1) are
                // removed here.
                if (bannerPagerAdapter.getRealCount() > 1 && next % bannerPagerAdapter.getRealCount() == 0) {
                    if (bannerPagerAdapter.items.any { it.info.type == -1 }) {
                        val adapter = bannerPagerAdapter
                        adapter.setItems(adapter.items.filter { it.info.type != -1 })
                        var position = next - 1
                        if (position >= bannerPagerAdapter.itemCount) {
                            position %= bannerPagerAdapter.getRealCount()
                        }
                        // Stays on the page before the wrap, then both tasks are stopped and
                        // restarted so the reduced count decides which rotation runs; a single
                        // remaining banner switches to the placeholder task.
                        setBannerPosition(position, true)
                        stopBannerRotation()
                        stopPlaceholderRotation()
                        restartBannerRotation()
                        return
                    }
                }
                // Past the end of the looping adapter the index wraps. With itemCount 300 and 3
                // real banners, next 300 becomes 0, which setBannerPosition then moves back into
                // the middle.
                if (next >= bannerPagerAdapter.itemCount) {
                    next %= bannerPagerAdapter.getRealCount()
                }
                setBannerPosition(next, true)
            } else {
                hideBannerPager()
            }
            (activity as? PaintingTaskListActivity)?.onBannerRotated()
        }
    }

    // Cycles the content of the first banner while only a single banner is shown.
    private val placeholderRotateTask = object : Runnable {
        // Unlike bannerRotateTask, this task reposts itself and sets this flag on each run, so it
        // keeps firing every placeholderDelayMillis until stopped.
        var isScheduled = false

        override fun run() {
            if (bannerPagerAdapter.getRealCount() > 0) {
                // Only index 0 is visited, so only the first banner's content advances.
                for (index in 0 until 1) {
                    val adapter = bannerPagerAdapter
                    val banner = adapter.getBanner(index)
                    if (banner is BannerItem && banner.briefs.size > 0) {
                        banner.showNext(adapter.fragment)
                    }
                }
                // Removing before posting keeps at most one queued copy of this task.
                mainHandler.removeCallbacks(this)
                mainHandler.postDelayed(this, placeholderDelayMillis)
                isScheduled = true
            } else {
                hideBannerPager()
            }
            (activity as? PaintingTaskListActivity)?.onBannerRotated()
        }
    }

    lateinit var bannerListViewModel: BannerListViewModel
    lateinit var cardViewModel: CardViewModel
    lateinit var collectDialogViewModel: CollectDialogViewModel
    /**
     * When true, restartBannerRotation stops both tasks instead of scheduling.
     */
    var bannerPaused: Boolean = false
    var libraryTasks: ArrayList<LibraryTaskData>? = null
    /**
     * Called with the highlight state each time the page adapter reports a highlight change.
     */
    var onPagerStateChanged: ((Boolean) -> Unit)? = null
    var onTaskListChanged: ((String) -> Unit)? = null
    /**
     * isCardsLoaded and isHomeVisible must both be true for showCollectHintIfNeeded to proceed.
     */
    var isCardsLoaded: Boolean = false
    var isHomeVisible: Boolean = false
    /**
     * While false, selectTabAt and selectLibraryTab change nothing.
     */
    var isPagerReady = true

    /**
     * Returns true only when the fragment is detached or modules are not loaded yet, and false
     * otherwise, including when the pair is already cached. On first sight of a pair it builds and
     * caches the theme intents. For id "t1" and a null moduleKey, the key is the string "t1,null".
     */
    fun hasBanner(id: String, moduleKey: String?): Boolean {
        val context = activity ?: return true
        val cacheKey = "$id,$moduleKey"

        if (intentCache.containsKey(cacheKey)) {
            return false
        }

        val modules = moduleList ?: return true
        val intents = PaintingTaskListActivity.buildThemeIntents(context, modules, id, moduleKey)
        intentCache[cacheKey] = intents

        // With no Direct intent, the Process intent must carry a module key and theme key, or the
        // method stops. An activity-scoped view model then loads module data, and
        // ModuleIntentObserver completes the intents when that data arrives.
        if (!intents.containsKey(GoToThemeIntentType.Direct)) {
            val taskListActivity = context as? PaintingTaskListActivity ?: return false
            val processIntent = intents[GoToThemeIntentType.Process] ?: return false
            val typeKey = processIntent.getStringExtra("extra_module_key") ?: return false
            val themeKey = processIntent.getStringExtra("extra_theme_key") ?: return false
            val moduleType = processIntent.getIntExtra("extra_module_type", -1)

            // The Ref gives the observer access to the view model created just below.
            val holder = Ref.ObjectRef<ModuleIntentViewModel>()
            val factory = ModuleIntentFactory(
                taskListActivity.application,
                typeKey,
                moduleType,
                1
            )
            val vm = ViewModelProviders.of(taskListActivity, factory)
                .get(ModuleIntentViewModel::class.java)
            holder.element = vm
            vm.getModuleData().observe(
                taskListActivity,
                ModuleIntentObserver(themeKey, intents, moduleType, taskListActivity, typeKey, processIntent, holder)
            )
        }
        return false
    }

    /**
     * Observers registered here use the fragment as lifecycle owner, so they outlive view
     * recreation and stop only at onDestroy. A missing activity throws at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("Gallery_onCreate")
        val activity = activity ?: throw Exception("Invalid activity")

        if (enableBanner) {
            val factory = BannerListFactory(activity.application)
            bannerListViewModel = ViewModelProvider(this, factory).get(BannerListViewModel::class.java)
            // Banner data is observed only when banners are enabled; otherwise bannerListViewModel
            // stays uninitialized, which onStart checks.
            bannerListViewModel.bannerInfoList.observe(this, BannerListObserver(activity, this))
        }

        val factory = DiamondViewModelFactory(activity.application, 1)
        val diamondViewModel = ViewModelProvider(this, factory).get(DiamondViewModel::class.java)
        diamondViewModel.diamondCount.observe(this, DiamondCountObserver(this))

        val rewardFactory = HintRewardViewModelFactory(activity.application, 1)
        val hintRewardViewModel = ViewModelProvider(this, rewardFactory).get(HintRewardViewModel::class.java)
        val rewardCallback = HintRewardCallback(activity, this)
        hintRewardViewModel.rewardEvent.observe(this) { rewardCallback(it) }

        cardViewModel = ViewModelProvider(this, CardViewModelFactory()).get(CardViewModel::class.java)
        // Collection runs only while the fragment is resumed and is suspended otherwise.
        lifecycleScope.launchWhenResumed {
            cardViewModel.cardFlow.collect(CardStateCollector(this@PaintingTaskListContainerFragment))
        }

        val moduleFactory = ApplicationViewModelFactory(activity.application, 2)
        val moduleListViewModel = ViewModelProviders.of(this, moduleFactory).get(ModuleListViewModel::class.java)
        moduleListViewModel.moduleList.observe(this, ModuleObserver(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment manager adds the returned view.
        return inflater.inflate(R.layout.fragment_painting_task_list_container, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The adapter is detached while the view still exists. Then the tab listener is removed, the
     * player view is hidden and its timer is cancelled, so no tick touches a destroyed view.
     */
    override fun onDestroyView() {
        pager.adapter = null
        super.onDestroyView()

        tabLayout.removeOnTabSelectedListener(tasksLazy)

        imagePlayer.playerView.visibility = View.GONE
        imagePlayer.timer.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Saved before rotation stops, in the companion field shared across instances.
        savedBannerPosition = bannerPager.currentItem
        stopBannerRotation()
        stopPlaceholderRotation()
        hidePlayingTimeGuide()
        // Any open transfer dialog is dismissed so it does not outlive the paused screen.
        currentDialog?.dismiss()
        currentDialog = null
    }

    override fun onResume() {
        super.onResume()
        // Relies on restartBannerRotation to check the enable flag, the paused flag and the banner
        // count.
        restartBannerRotation()
    }

    override fun onStart() {
        super.onStart()
        val activity = activity ?: return

        // An empty page adapter triggers a repository refresh; the false argument is passed
        // unchanged.
        if (pagerAdapter.count == 0) {
            LibraryTaskRepository.refresh(activity, false)
        }

        if (::bannerListViewModel.isInitialized && FeatureFlags.enableBanner) {
            currentBannerLoader?.load(false)
        }

        if (::bottomLeftGifViewModel.isInitialized && isBottomLeftGifEnabled) {
            currentGifLoader?.load(false)
        }

        // A one-time default tab stored in preferences is read and then removed, so it applies on
        // a single start only. Every matching index is selected, so with duplicate keys the last
        // match wins.
        if (PrefUtils.contains(activity, "prefDisposableDefaultTaskListKey")) {
            val taskListId = PrefUtils.getString(activity, "prefDisposableDefaultTaskListKey") ?: ""
            PrefUtils.remove(activity, "prefDisposableDefaultTaskListKey")
            val tasks = libraryTasks
            if (tasks != null) {
                var index = 0
                for (task in tasks) {
                    if (taskListId == task.key) {
                        selectLibraryTab(index, false)
                    }
                    index++
                }
            }
        }

        // DelayedStartTask runs 5 s after each start.
        mainHandler.postDelayed(DelayedStartTask(this), 5000L)

        val player = imagePlayer
        // A cancelled java.util.Timer cannot schedule again, so a new Timer replaces it. The first
        // tick comes after 10 s, then every 10 s until onStop cancels it.
        player.timer.cancel()
        player.timer = Timer()
        player.timer.schedule(ImagePlayerTimerTask(player), 10000L, 10000L)
    }

    override fun onStop() {
        super.onStop()
        if (activity == null) return

        // The double-hints view is deactivated and made invisible but keeps its layout space.
        doubleHintsView?.let {
            it.setActive(false)
            it.visibility = View.INVISIBLE
        }

        // Pairs with the new Timer created in onStart.
        imagePlayer.timer.cancel()
    }

    /**
     * Binds every view and adapter, creates view-lifetime observers, and queues idle-time setup.
     * lateinit fields assigned here (pager, pagerAdapter, tabLayout, bannerPager, imagePlayer) are
     * read by onStart and onPause, which run later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return

        getActivity()?.let { act ->
            val steps = arrayListOf(
                CollectHintStep(this),
                ScrollHintStep(this),
                DoubleHintsStep(act, this),
                ActivityGuideStep(act)
            )
            // Runs the guide steps in order; the host holds the fragment only through a
            // WeakReference.
            GuideQueue.start(WeakGuideHost(WeakReference(this)), steps)
        }

        notHighlightArea = view.findViewById(R.id.not_highlight_area)
        notHighlightAreaBody = view.findViewById(R.id.not_highlight_area_body)
        bottomLeftGifViewGroup = view.findViewById(R.id.cl_bottom_left_player)
        bottomLeftGifCancelIcon = view.findViewById(R.id.iv_bottom_left_close)
        val gifView = view.findViewById<AppCompatImageView>(R.id.iv_bottom_left)

        // Needs the shared main handler and the three bottom-left views looked up just above.
        imagePlayer = ImagePlayer(activity, mainHandler, gifView, bottomLeftGifCancelIcon, bottomLeftGifViewGroup)

        val collectDialogFactory = CollectDialogViewModelFactory(activity.application)
        collectDialogViewModel = ViewModelProviders.of(this, collectDialogFactory).get(CollectDialogViewModel::class.java)

        appBarLayout = view.findViewById(R.id.app_bar)

        // The hot-word setup runs when the current thread's message queue becomes idle, after the
        // first layout work.
        Looper.myQueue().addIdleHandler(HotWordIdleHandler(this))

        ivScrollToTop = view.findViewById(R.id.iv_scroll_to_top)
        ivScrollToTop.setOnClickListener {
            scrollToTop()
        }

        // The check-in button opens the daily check-in (OnClickDispatcher case 23).
        view.findViewById<View>(R.id.fab_check_in).setOnClickListener(OnClickDispatcher(this, 23))

        festivalEntranceView = ViewUtils.findViewByName(activity, resources, "festival_entrance", "id", view) as FestivalEntranceView?
        festivalEntranceView?.setOnClickListener {
            openChristmasPromotion(this@PaintingTaskListContainerFragment)
        }

        rewardNotifyView = view.findViewById(R.id.reward_notify)
        rewardDiamondCountText = view.findViewById(R.id.tv_reward_diamond_count)

        pager = view.findViewById(R.id.pager)
        pagerAdapter = LibraryPagerAdapter(childFragmentManager, this, activity).apply {
            // In highlight mode the two overlay areas are shown and page swiping is disabled on
            // CustomViewPager; leaving it reverses both.
            onHighlightChanged = {
                onPagerStateChanged?.invoke(it)
                notHighlightArea.visibility = if (it) View.VISIBLE else View.GONE
                notHighlightAreaBody.visibility = if (it) View.VISIBLE else View.GONE
                (pager as? CustomViewPager)?.setPageScrollEnabled(!it)
            }
        }
        pagerAdapter.onTaskListScrolled = {
            doubleHintsView?.setActive(false)
        }

        // Views looked up by resource name are nullable, so every later use goes through a safe
        // call.
        cardNavView = ViewUtils.findViewByName(activity, resources, "card_nav_view", "id", view) as CardNavView?
        val topTitleView = ViewUtils.findViewByName(activity, resources, "top_title", "id", view) as TextView?
        spaceView = ViewUtils.findViewByName(activity, resources, "space", "id", view)
        topCornerView = ViewUtils.findViewByName(activity, resources, "cl_top_corner", "id", view)
        navPager = ViewUtils.findViewByName(activity, resources, "btn_nav_pager", "id", view) as NavPager?
        navPager?.visibility = View.VISIBLE
        // Links the dropdown navigation button to the library pager.
        navPager?.setPager(pager)
        navPager?.setImageResource(R.drawable.ic_navigation_dropdown)

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                hidePlayingTimeGuide()
            }

            // Stores the page index, refreshes the scroll-to-top button, syncs the tab, then asks
            // the reward gate about the new page's key. A no-start answer cancels the countdown
            // and calls onFinish directly, putting its UI in the finished state.
            override fun onPageSelected(position: Int) {
                currentPageIndex = position
                updateScrollToTopVisibility()
                hidePlayingTimeGuide()
                selectTabAt(position)
                val gate = countdownViewModelLazy
                val currentTaskId = libraryTasks?.get(position)?.key ?: ""
                if (gate.shouldStartCountdown(currentTaskId)) {
                    countDownTimerLazy.start()
                } else {
                    countDownTimerLazy.cancel()
                    countDownTimerLazy.onFinish()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        containerLayout = view.findViewById(R.id.cl_container)
        clTopContainer = view.findViewById(R.id.cl_top_container)
        tabContainer = view.findViewById(R.id.cl_tab_container)
        tabLayout = view.findViewById(R.id.tab)

        val keepPaintingView = view.findViewById<KeepPaintingView>(R.id.keep_painting)

        val remoteConfig = FirebaseRemoteConfigManager.getInstance(activity)
        val defaultShowDouble = remoteConfig.defaults["show_category_double_hints_reward"] as Boolean
        // The double-hints view is bound only when the remote switch is on; otherwise
        // doubleHintsView stays null and all its uses are skipped.
        if (remoteConfig.getBoolean("show_category_double_hints_reward", defaultShowDouble)) {
            doubleHintsView = ViewUtils.findViewByName(activity, resources, "library_double_hints_view", "id", view) as LibraryDoubleHintsView?
        }

        if (enableBanner) {
            bannerPager = view.findViewById(R.id.banner_pager)
            bannerPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            bannerPager.visibility = View.VISIBLE

            // On tablets, each side gets 18% of the screen width as padding, and clipToPadding off
            // lets neighbouring banners show. A 1600 px wide screen gets 288 px per side.
            if (DeviceUtils.isTablet(activity)) {
                val recyclerView = bannerPager.getChildAt(0) as RecyclerView
                recyclerView.clipToPadding = false
                val metrics = DisplayMetrics()
                val windowManager = activity.windowManager
                windowManager?.defaultDisplay?.getMetrics(metrics)
                val padding = (metrics.widthPixels * 0.18f).roundToInt()
                recyclerView.setPaddingRelative(padding, 0, padding, 0)
            }

            bannerPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                private var lastPosition = -1

                // This callback drives auto-rotation: any drag or settle stops both tasks, and
                // returning to idle reschedules through restartBannerRotation.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        restartBannerRotation()
                    } else {
                        stopBannerRotation()
                        stopPlaceholderRotation()
                    }
                }

                // Loads the preview for the newly selected page if its image is still empty,
                // advances the content of the previously selected page, and logs the banner key as
                // shown.
                override fun onPageSelected(position: Int) {
                    val adapter = bannerPagerAdapter
                    val banner = adapter.getBanner(position)
                    if (banner is BannerItem && banner.briefs.size > 0) {
                        val fragment = adapter.fragment
                        if (banner.briefs.isNotEmpty()) {
                            val brief = banner.briefs[banner.currentIndex]
                            val imageView = banner.imageView
                            // Load the preview only when the page has not shown an image yet.
                            if (imageView != null && imageView.drawable == null) {
                                val parentActivity = fragment.activity
                                if (parentActivity != null && isActivityAlive(parentActivity)) {
                                    Glide.with(parentActivity).load(brief.getPreview(banner.previewType, true))
                                        .skipMemoryCache(true).into(imageView)
                                }
                            }
                        }
                    }

                    val lastAdapter = bannerPagerAdapter
                    val lastBanner = lastAdapter.getBanner(lastPosition)
                    if (lastBanner is BannerItem && lastBanner.briefs.size > 0) {
                        lastBanner.showNext(lastAdapter.fragment)
                    }

                    val key = bannerPagerAdapter.getBannerKey(position)
                    val bundle = Bundle().apply { putString("banner_key", key) }
                    Analytics.logEventWithParams(bundle, "Gallery_Banner_show")
                    lastPosition = position
                }
            })
        } else {
            // The pager is still bound when banners are disabled because onPause reads its current
            // item.
            bannerPager = view.findViewById(R.id.banner_pager)
            hideBannerPager()
        }

        achievementReturnDayContainer = view.findViewById(R.id.achievement_return_day_container)
        achievementReturnDayView = view.findViewById(R.id.achievement_return_day_view)
        val cancelIcon = view.findViewById<AppCompatImageView>(R.id.ic_achievement_cancel)
        // The achievement container starts hidden.
        achievementReturnDayContainer?.visibility = View.GONE

        diamondAddContainer = view.findViewById(R.id.cl_diamond_add_container)
        // The click listener is set before the feature flag may hide the container.
        diamondAddContainer?.setOnClickListener(DiamondStoreClickListener(activity, this))
        if (diamondAddContainer?.visibility == View.VISIBLE) {
            Analytics.logEvent("Library_DiamondStore_onCreate")
        }
        if (!FeatureFlags.showDiamondStore) {
            diamondAddContainer?.visibility = View.GONE
        }

        // The shop button is found by resource name and shown only when the shop is not disabled
        // in the application, billing is enabled and remote config allows it.
        val shopButton = view.findViewById<View>(resources.getIdentifier("library_shop", "id", getActivity()?.packageName))
        if (!PaintingApplication.isShopDisabled &&
            !FeatureFlags.disableIAB &&
            FirebaseRemoteConfigManager.getInstance().isShopEnabled()
        ) {
            if (shopButton != null) {
                shopButton.visibility = View.VISIBLE
                shopButton.setOnClickListener(ShopClickListener(this, activity))
            }
        } else {
            shopButton?.visibility = View.GONE
        }

        val taskListFactory = LibraryTaskListViewModelFactory()
        // Must exist before the badge observer and the task-list observer below subscribe to it.
        libraryTaskListViewModel = ViewModelProvider(this, taskListFactory).get(LibraryTaskListViewModel::class.java)

        val badgeButton = view.findViewById<View>(resources.getIdentifier("library_badge_quest", "id", getActivity()?.packageName))
        // With badge quests on, badge data is observed for the view's lifetime and the entry's
        // show event is logged; otherwise the button is hidden.
        if (FeatureFlags.enableBadgeQuest) {
            val badgeCallback = BadgeLiveObserver(badgeButton)
            libraryTaskListViewModel.badgeQuestData.observe(viewLifecycleOwner) { badgeCallback(it) }
            badgeButton?.setOnClickListener(BadgeQuestClickListener(this, activity))
            val bundle = Bundle().apply { putString("from", "gallery_icon") }
            Analytics.logEventWithParams(bundle, "BadgeTask_Entry_show")
        } else {
            badgeButton?.visibility = View.GONE
        }

        diamondCountText = view.findViewById(R.id.tv_diamond_count)
        diamondBackground = view.findViewById(resources.getIdentifier("v_diamond_bg", "id", getActivity()?.packageName))
        val storeButton = view.findViewById<ImageView>(resources.getIdentifier("iv_diamond_store", "id", getActivity()?.packageName))

        val settingsButton = view.findViewById<AppCompatImageView>(R.id.iv_settings)
        // Settings opens through a listener that holds only the activity.
        settingsButton.setOnClickListener(SettingsClickListener(activity))

        colorTaskBannerView = ViewUtils.findViewByName(activity, resources, "color_task_banner_view", "id", view) as ColorTaskBannerView?
        colorTaskBannerView?.setOnClickListener {
            openChristmasPromotion(this@PaintingTaskListContainerFragment)
        }

        clockIcon = ViewUtils.findViewByName(activity, resources, "iv_clock", "id", view) as AppCompatImageView?
        playingTimeGuide = ViewUtils.findViewByName(activity, resources, "cl_playing_time_guide", "id", view) as ConstraintLayout?
        val playingTimeProgress = ViewUtils.findViewByName(activity, resources, "progress_playing_time", "id", view) as ProgressBar?
        val playingTimeDesc = ViewUtils.findViewByName(activity, resources, "tv_playing_time_progress_description", "id", view) as AppCompatTextView?

        val magnifyView = ViewUtils.findViewByName(activity, resources, "magnify_view", "id", view) as MagnifyView?
        magnifyView?.setListener(PlayingTimeListener())

        if (enableBanner) {
            // The adapter is created only when banners are enabled, so bannerPagerAdapter stays
            // uninitialized otherwise. restartBannerRotation checks enableBanner before touching
            // it.
            val adapter = BannerAdapter(activity, this)
            bannerPager.adapter = adapter
            bannerPager.addItemDecoration(CircleIndicatorDecoration(activity))
            adapter.setListener(bannerListener)
            bannerPagerAdapter = adapter
        }

        // Task-list updates are tied to the view lifecycle, so a recreated view registers a fresh
        // observer.
        libraryTaskListViewModel.taskList.observe(viewLifecycleOwner, TaskListObserver(this))
        searchButton = view.findViewById(R.id.btn_search)

        // With the bottom-left player enabled, its data and repository updates are observed;
        // otherwise the player view is hidden immediately.
        if (isBottomLeftGifEnabled) {
            val gifFactory = BottomLeftGifFactory(activity.application, 0)
            bottomLeftGifViewModel = ViewModelProvider(this, gifFactory).get(BottomLeftGifViewModel::class.java)
            bottomLeftGifViewModel.gifData.observe(viewLifecycleOwner, GifObserver(this))
            val gifCallback = GifCallback(this)
            BottomLeftGifRepository.getGifUpdates().observe(viewLifecycleOwner) { gifCallback(it) }
        } else {
            imagePlayer.playerView.visibility = View.GONE
        }

        if (FeatureFlags.enableEvent) {
            val eventFactory = ApplicationViewModelFactory(activity.application, 1)
            val eventVm = ViewModelProvider(this@PaintingTaskListContainerFragment, eventFactory).get(EventViewModel::class.java)
            // Each event update forces a banner and image reload (load(true)), unlike the
            // non-forced loads in onStart.
            eventVm?.eventData?.observe(viewLifecycleOwner) {
                if (FeatureFlags.enableBanner) {
                    currentBannerLoader?.load(true)
                }
                if (isBottomLeftGifEnabled) {
                    currentGifLoader?.load(true)
                }
            }
        }

        val searchView = searchButton
        // The shared search state is created on first use and stored in the repository for later
        // readers.
        val searchState = SearchRepository.state ?: SearchState().also { SearchRepository.state = it }
        val searchCallback = SearchCallback(searchView, this, view, activity)
        searchState.data.observe(viewLifecycleOwner) { searchCallback(it) }

        // Each hot-word update shows a random entry's name; a null or empty list sets the text to
        // null.
        HotWordRepository.hotWords.observe(viewLifecycleOwner) { list: List<HotWord>? ->
            hotWordText?.let { textView ->
                textView.text = list?.randomOrNull(Random)?.name
            }
        }

        getActivity()?.let {
            Looper.myQueue().addIdleHandler(DelayedIdleHandler(this@PaintingTaskListContainerFragment, it))
        }

        // Further setup waits for idle time on the main queue, after the code above has run.
        Looper.myQueue().addIdleHandler(DeferredSetupIdleHandler(this@PaintingTaskListContainerFragment))

        getActivity()?.let {
            // Scoped to the activity, so this billing view model is shared with the activity's
            // other users. onPurchaseClick checks that it was initialized.
            mBillingViewModel = ViewModelProvider(it).get(BillingViewModel::class.java)
        }
    }

    /**
     * Tab selection is skipped while a highlight guide is active or the pager is not ready.
     */
    fun selectTabAt(position: Int) {
        if (HighlightGuide.current == null && isPagerReady) {
            tabLayout.getTabAt(position)?.select()
        }
    }

    /**
     * Selects the tab of every entry whose key matches. With keys [a, b, c] and id "b", it selects
     * tab 1.
     */
    fun scrollToTaskWithId(id: String) {
        val tasks = libraryTasks ?: return
        var index = 0
        for (task in tasks) {
            if (task.key == id) {
                selectTabAt(index)
            }
            index++
        }
    }

    /**
     * Moves the pager first. Only when the position has a task with a non-null key does it clear
     * the tab container and pager backgrounds and report the key. An IllegalStateException from
     * the pager is caught and printed.
     */
    fun selectLibraryTab(position: Int, smoothScroll: Boolean) {
        try {
            if (isPagerReady) {
                pager.setCurrentItem(position, smoothScroll)
                val task = libraryTasks?.getOrNull(position)
                if (task == null) return
                val sectionId = task.key ?: return
                tabContainer.setBackgroundResource(0)
                pager.setBackgroundResource(0)
                onTaskListChanged?.invoke(sectionId)
            }
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    /**
     * Removes queued runs and clears the flag so the next restart can post again.
     */
    fun stopBannerRotation() {
        mainHandler.removeCallbacks(bannerRotateTask)
        bannerRotateTask.isScheduled = false
    }

    /**
     * More than one real banner schedules page rotation after 3 s, and exactly one schedules
     * placeholder cycling after 5 s. Zero schedules nothing and also stops nothing. The
     * isScheduled flags make repeated calls a no-op while a run is pending.
     */
    fun restartBannerRotation() {
        if (enableBanner && !bannerPaused && isResumed) {
            if (bannerPagerAdapter.getRealCount() > 1) {
                if (!bannerRotateTask.isScheduled) {
                    mainHandler.removeCallbacks(bannerRotateTask)
                    mainHandler.postDelayed(bannerRotateTask, bannerDelayMillis)
                    bannerRotateTask.isScheduled = true
                }
            } else if (bannerPagerAdapter.getRealCount() > 0) {
                if (!placeholderRotateTask.isScheduled) {
                    mainHandler.removeCallbacks(placeholderRotateTask)
                    mainHandler.postDelayed(placeholderRotateTask, placeholderDelayMillis)
                    placeholderRotateTask.isScheduled = true
                }
            }
        } else {
            stopBannerRotation()
            stopPlaceholderRotation()
        }
    }

    fun stopPlaceholderRotation() {
        mainHandler.removeCallbacks(placeholderRotateTask)
        placeholderRotateTask.isScheduled = false
    }

    /**
     * Hiding the pager also stops both rotation tasks so neither keeps firing for an invisible
     * pager.
     */
    fun hideBannerPager() {
        bannerPager.visibility = View.GONE
        stopBannerRotation()
        stopPlaceholderRotation()
    }

    fun hidePlayingTimeGuide() {
        playingTimeGuide?.visibility = View.INVISIBLE
    }

    /**
     * Shows the button once the app bar has moved by at least the top container's height, or the
     * current page's list is visible and not at its top. With a 400 px container and offset -420,
     * it shows. The show event is logged only on a change from hidden to visible.
     */
    fun updateScrollToTopVisibility() {
        val shouldShow = Math.abs(verticalOffset) >= clTopContainer.height ||
            pagerAdapter.getItem(pager.currentItem).let { fragment ->
                (fragment as? PaintingTaskListFragment)?.recyclerView?.let {
                    it.visibility == View.VISIBLE && it.computeVerticalScrollOffset() != 0
                } ?: false
            }

        if (shouldShow) {
            if (ivScrollToTop.visibility != View.VISIBLE) {
                ivScrollToTop.visibility = View.VISIBLE
                val bundle = Bundle().apply { putString("page", "gallery") }
                Analytics.logEventWithParams(bundle, "ScrollToTop_Button_show")
            }
            // The festival entrance is shown or hidden in a coroutine posted to the main thread,
            // so it runs after this method returns.
            festivalEntranceView?.let { entrance ->
                CoroutineScope(Job()).launch(Dispatchers.Main) {
                    entrance.show()
                }
            }
        } else {
            ivScrollToTop.visibility = View.GONE
            festivalEntranceView?.let { entrance ->
                CoroutineScope(Job()).launch(Dispatchers.Main) {
                    entrance.hide()
                }
            }
        }
    }

    fun scrollToTop() {
        val appBar = appBarLayout
        // Returns quietly before the view exists.
        if (appBar == null || !::pagerAdapter.isInitialized) return
        // The app bar is expanded and the current list jumps to position 0, so both conditions of
        // updateScrollToTopVisibility are reset.
        appBar.setExpanded(true)
        (pagerAdapter.getItem(pager.currentItem) as? PaintingTaskListFragment)?.recyclerView?.scrollToPosition(0)
        hidePlayingTimeGuide()
    }

    /**
     * Negative positions and a non-banner adapter are ignored. A real index is moved into the
     * middle copy of the looping adapter. With itemCount 300 and 3 items, 300/3/2*3 = 150, so
     * position 1 becomes 151. Positions at or above the item count are used as given.
     */
    fun setBannerPosition(position: Int, animate: Boolean) {
        val adapter = bannerPager.adapter as? BannerAdapter
        if (adapter != null && position >= 0) {
            // Jump into the middle of the looping adapter so both directions can be scrolled.
            val target = if (position < adapter.items.size) {
                position + (adapter.itemCount / adapter.items.size / 2) * adapter.items.size
            } else position
            bannerPager.setCurrentItem(target, animate)
        }
    }

    /**
     * Proceeds only when cards are loaded, home is visible, no guide is showing and the view model
     * allows the hint. The current page is then prepared and scrolled to the top before the hint
     * is shown.
     */
    fun showCollectHintIfNeeded() {
        if (!isCardsLoaded) return
        if (!isHomeVisible) return
        if (GuideQueue.state.current.isShowing) return
        if (!collectDialogViewModel.canShowCollectHint()) return

        val fragment = (pager.adapter as? LibraryPagerAdapter)?.getItem(pager.currentItem) as? PaintingTaskListFragment
        if (fragment != null) {
            fragment.prepareForCollectHint()
            fragment.recyclerView?.scrollToPosition(0)
            // showCollectHint runs in a standalone scope that is not tied to the fragment
            // lifecycle.
            CoroutineScope(Job()).launch {
                fragment.showCollectHint()
            }
        }
    }
}
