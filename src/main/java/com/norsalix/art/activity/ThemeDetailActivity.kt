/*
 * Shows one theme's painting tasks in a grid under its banner, title, description and reward
 * badges, and decides for each tapped task whether to open it, charge diamonds for it, or gate it
 * behind an ad. onCreate reads the theme id from the launching intent, binds the views and
 * subscribes observers to several view models; task lists come back through TaskListCallback or
 * PagedTaskCallback, which stamp collected flags and hand the list to the adapter. Taps arrive in
 * taskClickListener, which routes to openPaintingTask, the diamond confirm dialog or one of the ad
 * unlock paths. The ad paths share countDownTimer, resumed and the loading overlay.
 * openPaintingTask sets needsRefresh so that onResume reloads the theme after painting.
 */
package com.norsalix.art.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.DiamondViewModelFactory
import com.ixvonix.lib.ActivityHelper
import com.ixvonix.lib.AdConfig
import com.ixvonix.lib.AdHintHelper
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.AdRepository.TaskBase
import com.ixvonix.lib.AdSourceRouter
import com.ixvonix.lib.AdTicketViewModel
import com.ixvonix.lib.AdTicketViewModelFactory
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.getAdConfigsForLocation
import com.ixvonix.lib.BillingStateObserver
import com.ixvonix.lib.BillingViewModel
import com.ixvonix.lib.BundleFactory
import com.ixvonix.lib.CollectAnimationRunnable
import com.ixvonix.lib.ContextHolder
import com.ixvonix.lib.ContextUtils
import com.ixvonix.lib.DateTimeObserver
import com.ixvonix.lib.DateTimeViewModel
import com.ixvonix.lib.DensityUtils
import com.ixvonix.lib.DiamondConfirmDialog
import com.ixvonix.lib.DiamondUnlockListener
import com.ixvonix.lib.DiamondViewModel
import com.ixvonix.lib.ExploreUnlockDialogListener
import com.ixvonix.lib.FunctionObserver
import com.ixvonix.lib.IconTarget
import com.ixvonix.lib.ListDialogFragment
import com.ixvonix.lib.PagedListErrorRunnable
import com.ixvonix.lib.PagedListLoadedRunnable
import com.ixvonix.lib.PagedTaskListObserver
import com.ixvonix.lib.PaintingTaskListAdapter
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.ProcessingTaskObserver
import com.ixvonix.lib.ProcessingTaskSetViewModel
import com.ixvonix.lib.PromotionStoreDialog
import com.ixvonix.lib.RouterUnlockListener
import com.ixvonix.lib.RouterUnlockTimer
import com.ixvonix.lib.TaskListErrorRunnable
import com.ixvonix.lib.TaskListLoadedRunnable
import com.ixvonix.lib.TaskListObserver
import com.ixvonix.lib.TaskManager
import com.ixvonix.lib.TaskPreviewDialog
import com.ixvonix.lib.TaskRecordManager
import com.ixvonix.lib.ThemeTaskViewModel
import com.ixvonix.lib.ThemeTaskViewModelFactory
import com.ixvonix.lib.ThemeViewModel
import com.ixvonix.lib.ThemeViewModelFactory
import com.ixvonix.lib.ToastUtil
import com.ixvonix.lib.UnlockTaskFactory
import com.ixvonix.lib.UnlockTaskObserver
import com.ixvonix.lib.UnlockTaskViewModel
import com.ixvonix.lib.RewardLoadingDialog
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.Theme
import com.norsalix.art.model.ThemeReward
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.ItemClickCollectView
import com.norsalix.art.view.LoadingView
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashSet

/**
 * Holds the state shared by the click listener, the list callbacks and the ad wait timers; most of
 * it is plain fields that these parts read and write directly.
 */
class ThemeDetailActivity : BaseActivity() {
    /**
     * showTaskDetail and openPaintingTask do nothing for a task id in this set; LinkedHashSet
     * ignores duplicates and keeps insertion order.
     */
    val shownTaskIds = LinkedHashSet<String>()
    /**
     * Total wait for an unlock ad to load. The timers tick every timeoutMillis / 10 = 700 ms, so
     * readiness is checked at most about ten times before onFinish runs.
     */
    val timeoutMillis = 7_000L

    lateinit var model: ThemeViewModel
    lateinit var unlockTaskViewModel: UnlockTaskViewModel
    /**
     * Nullable, so the price checks compare hasEnoughDiamonds with == true and a missing model
     * counts as not enough diamonds.
     */
    var diamondViewModel: DiamondViewModel? = null
    lateinit var adTicketViewModel: AdTicketViewModel
    /**
     * Set by openPaintingTask; while true, every onResume calls loadTheme so the list reflects
     * progress made in the painting screen.
     */
    var needsRefresh = false
    /**
     * True only between onResume and onPause. The ad timers' onFinish returns early while false,
     * so an ad that loads after the user has left is not shown.
     */
    var resumed = false

    lateinit var clContainer: ViewGroup
    /**
     * Passed to TaskPreviewDialog.updateHighlight together with the list and the long-click
     * container; nullable, so uses go through safe calls.
     */
    var notHighlightArea: View? = null
    var notHighlightAreaBody: View? = null
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var ivBanner: AppCompatImageView
    lateinit var ivGift: AppCompatImageView
    lateinit var tvReward: AppCompatTextView
    lateinit var clReward1: ConstraintLayout
    lateinit var ivReward1: AppCompatImageView
    lateinit var tvReward1: AppCompatTextView
    lateinit var clReward2: ConstraintLayout
    lateinit var ivReward2: AppCompatImageView
    lateinit var tvReward2: AppCompatTextView
    lateinit var tvTitle: AppCompatTextView
    lateinit var tvDescription: AppCompatTextView
    lateinit var tvDuration: AppCompatTextView
    lateinit var ivDuration: AppCompatImageView
    lateinit var rvTaskList: RecyclerView
    lateinit var emptyView: View
    lateinit var loadingView: ProgressBar
    lateinit var loadingAdView: LoadingView
    /**
     * While true, showTaskList leaves the spinner hidden. showEmptyState and showContent both
     * reset it to false.
     */
    var loadingActive = false

    /**
     * Holds the most recent ad wait timer. Each new unlock attempt replaces it, and onDestroy
     * cancels whichever one is current.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Handles the adapter's callbacks. It is also handed to the long-press preview dialog, so taps
     * made inside the preview go through the same routing as taps in the grid.
     */
    val taskClickListener: PaintingTaskListAdapter.OnTaskClickListener = object : PaintingTaskListAdapter.OnTaskClickListener {
        // Delegates the dimming of everything except the pressed item, then shows the body overlay
        // only while a highlight is on.
        override fun onHighlightChanged(show: Boolean, view: View?, anchorView: View?) {
            TaskPreviewDialog.updateHighlight(
                show, view, anchorView, rvTaskList, notHighlightArea, longClickContainer
            )
            notHighlightAreaBody?.visibility = if (show) View.VISIBLE else View.GONE
        }

        // Centres a 52 dp collect animation view on the tap point. The LayoutParams class is
        // chosen to match the current parent so the parent's layout pass receives the params type
        // it expects.
        override fun onCollectClick(x: Float, y: Float) {
            val size = DensityUtils.dpToPx(52.0f).toInt()
            val parent = collectAnimation.parent
            collectAnimation.layoutParams = when (parent) {
                is ConstraintLayout -> ConstraintLayout.LayoutParams(size, size)
                is CoordinatorLayout -> CoordinatorLayout.LayoutParams(size, size)
                else -> ViewGroup.LayoutParams(size, size)
            }
            // Worked example at density 2: size = 104 px, half = 52, the 13 dp nudge is 26 px, so
            // x = tapX - 52 + 26 = tapX - 26.
            val half = (size / 2).toFloat()
            collectAnimation.x = x - half + DensityUtils.dpToPx(13.0f).toInt()
            collectAnimation.y = y - half + DensityUtils.dpToPx(13.0f).toInt()
            collectAnimation.visibility = View.VISIBLE
            collectAnimation.f()
            collectAnimation.e()
            // A Handler built without a looper binds to the calling thread's looper; click
            // callbacks arrive on the UI thread, so the runnable runs there after 500 ms.
            Handler().postDelayed(CollectAnimationRunnable(this@ThemeDetailActivity, 23), 500L)
        }

        // Opens a preview dialog at the long-pressed location, with the same brief, position and
        // bitmap the adapter reported.
        override fun onTaskLongClick(
            location: IntArray,
            brief: PaintingTaskBrief,
            position: Int,
            z: Boolean,
            bitmap: Bitmap?,
            z1: Boolean
        ) {
            val fragmentManager = supportFragmentManager
            val dialog = TaskPreviewDialog.newInstance(z1)
            dialog.location = location
            dialog.setTask(brief, position, z)
            dialog.listener = this@ThemeDetailActivity.taskClickListener
            dialog.setPreviewBitmap(bitmap)
            // Clears the highlight when the dialog is destroyed, so the dimmed overlay goes away
            // however the preview is closed.
            dialog.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    onHighlightChanged(false, null, null)
                }
            })
            dialog.show(fragmentManager, "")
        }

        // Only marking a task as collected triggers updateTaskState; uncollecting leaves the view
        // model untouched.
        override fun onTaskCollectChanged(task: PaintingTaskBrief, collected: Boolean) {
            if (collected) {
                ThemeViewModel.updateTaskState(model, task.id)
            }
        }

        // The first matching branch wins: a finished task shows its detail; a Halloween task opens
        // for owners of that pack; a diamond-priced task is checked against unlocks and the
        // balance; with ads enabled and no recorded entry ad the ad gating runs; anything else
        // opens directly. The analytics at the end are logged whichever branch ran.
        override fun onTaskClick(position: Int, brief: PaintingTaskBrief) {
            if (brief.executeStatus == ExecuteStatus.Done) {
                showTaskDetail(brief.id)
            } else if (brief.isCertainTask("Halloween") && mBillingViewModel.hasHalloweenPack()) {
                openPaintingTask(brief)
            } else if (brief.diamondPrice > 0) {
                // A task already present in unlockTasks opens without being charged again.
                val unlocked = unlockTasks.any { it.taskId == brief.id }
                if (unlocked) {
                    openPaintingTask(brief)
                } else {
                    // Half price while a diamond discount is active
                    val price = if (discountActive) brief.diamondPrice / 2 else brief.diamondPrice
                    if (diamondViewModel?.hasEnoughDiamonds(price) == true) {
                        showDiamondConfirmDialog(this@ThemeDetailActivity, price, brief)
                    } else {
                        // When the balance is short, the promotion store appears only if
                        // PromotionStoreDialog allows it, but the insufficient-diamonds toast is
                        // shown in either case.
                        if (PromotionStoreDialog.shouldShow(this@ThemeDetailActivity)) {
                            val fragmentManager = supportFragmentManager
                            ActivityHelper.showPromotionStore(
                                fragmentManager, "this@ThemeDetailActivity.supportFragmentManager",
                                "purchase", fragmentManager, "promotion_store_dialog"
                            )
                        }
                        ToastUtil.makeText(this@ThemeDetailActivity, R.string.diamond_insufficient, 1).show()
                    }
                }
            } else if (AdConfig.adEnabled && !isEnterAdShown(brief.id, false)) {
                // Tasks with subScript 6 send non-purchasers to the promotion screen, passing a
                // fixed product key, instead of unlocking the task.
                if (brief.subScript == 6 && AdConfig.adEnabled && !AppConfig.isPurchased) {
                    val intent = ChristmasPromotionActivity.createIntent(
                        this@ThemeDetailActivity, false, "4.99usd_week", null, "vip"
                    )
                    safedkStartActivity(this@ThemeDetailActivity, intent)
                } else if (FirebaseRemoteConfigManager.getInstance(this@ThemeDetailActivity).enableContinueAd()
                    && isEnterAdShown(brief.id, true)
                ) {
                    if (AdSourceRouter.isAdReady("continue")) {
                        AdSourceRouter.instance.showAd(ContinueAdUnlockListener(this@ThemeDetailActivity, brief), "continue", false)
                    } else {
                        openPaintingTask(brief)
                    }
                } else {
                    // The place key decides which unlock record AdHintHelper consults; when it
                    // reports that no unlock is needed, the task opens with no ad.
                    val place = getAdUnlockPlace(brief)
                    if (!AdHintHelper.needsUnlock(this@ThemeDetailActivity, place, true)) {
                        openPaintingTask(brief)
                    } else if (!RewardLoadingDialog.isUnlockImageDialogEnabled(this@ThemeDetailActivity)
                        && canShowUnlockAd() && !adTicketViewModel.hasAdTicket()
                    ) {
                        markTaskUnlockTracked(brief.id)
                        // Picks the rewarded-video path by ad source: the router path for Max, the
                        // AdManager path otherwise.
                        if (AdManager.isMaxSource("unlock")) {
                            unlockWithRewardedVideo(this@ThemeDetailActivity, brief)
                        } else {
                            unlockWithAdMob(this@ThemeDetailActivity, brief)
                        }
                    } else {
                        markTaskUnlockTracked(brief.id)
                        val fragmentManager = supportFragmentManager
                        val dialog = RewardLoadingDialog.newInstance("unlock_pics")
                        dialog.listener = UnlockDialogListener(this@ThemeDetailActivity, brief, fragmentManager)
                        dialog.show(fragmentManager, "watch_ad_to_unlock")
                    }
                }
            } else {
                openPaintingTask(brief)
            }
            // Logged after every branch, including taps that only opened a dialog or a store.
            val themeId = getThemeId()
            val bundle = BundleFactory.of("themeKey", themeId)
            bundle.putString("cardName", brief.id)
            AnalyticsHolder.logEvent(bundle, "Theme_Image_onClick")
            val bundle1 = Bundle()
            bundle1.putString("from", "module")
            AnalyticsHolder.logEvent(bundle1, "Image_onClick")
            AnalyticsHolder.recordClickedImage(brief.id)
        }

        // Same routing as onTaskClick with three differences: a diamond-priced task that is still
        // Processing opens without payment, there is no Halloween or subScript branch, and the
        // direct ad goes through unlockWithAd, which also honours the interstitial setting.
        override fun onExploreTaskClick(position: Int, brief: PaintingTaskBrief) {
            if (brief.executeStatus == ExecuteStatus.Done) {
                showTaskDetail(brief.id)
            } else if (brief.diamondPrice > 0) {
                val unlocked = unlockTasks.any { it.taskId == brief.id }
                // Either condition lets the task open: an existing unlock, or a painting already
                // in progress.
                if (!unlocked && brief.executeStatus != ExecuteStatus.Processing) {
                    val price = if (discountActive) brief.diamondPrice / 2 else brief.diamondPrice
                    if (diamondViewModel?.hasEnoughDiamonds(price) == true) {
                        showDiamondConfirmDialog(this@ThemeDetailActivity, price, brief)
                    } else {
                        if (PromotionStoreDialog.shouldShow(this@ThemeDetailActivity)) {
                            val fragmentManager = supportFragmentManager
                            ActivityHelper.showPromotionStore(
                                fragmentManager, "this@ThemeDetailActivity.supportFragmentManager",
                                "purchase", fragmentManager, "promotion_store_dialog"
                            )
                        }
                        ToastUtil.makeText(this@ThemeDetailActivity, R.string.diamond_insufficient, 1).show()
                    }
                } else {
                    openPaintingTask(brief)
                }
            } else if (AdConfig.adEnabled && !isEnterAdShown(brief.id, false)) {
                if (brief.executeStatus != ExecuteStatus.Processing) {
                    fallbackUnlock(brief)
                }
                val place = getAdUnlockPlace(brief)
                if (!AdHintHelper.needsUnlock(this@ThemeDetailActivity, place, true)) {
                    openPaintingTask(brief)
                } else if (!RewardLoadingDialog.isUnlockImageDialogEnabled(this@ThemeDetailActivity)
                    && canShowUnlockAd() && !adTicketViewModel.hasAdTicket()
                ) {
                    markTaskUnlockTracked(brief.id)
                    // unlockWithAd picks between the router and AdManager itself, so no source
                    // check is needed here.
                    unlockWithAd(brief)
                } else {
                    markTaskUnlockTracked(brief.id)
                    val fragmentManager = supportFragmentManager
                    val dialog = RewardLoadingDialog.newInstance("unlock_pics")
                    dialog.listener = ExploreUnlockDialogListener(this@ThemeDetailActivity, brief, fragmentManager)
                    dialog.show(fragmentManager, "watch_ad_to_unlock")
                }
            } else {
                if (brief.executeStatus != ExecuteStatus.Processing) {
                    fallbackUnlock(brief)
                }
                openPaintingTask(brief)
            }
            // The theme id is logged under both the module and theme keys.
            val themeId = getThemeId()
            val bundle = Bundle()
            bundle.putString("cardName", brief.id)
            bundle.putString("moduleName", themeId)
            bundle.putString("themeName", themeId)
            AnalyticsHolder.logEvent(bundle, "Explorer_Image_onClick")
            val bundle1 = Bundle()
            bundle1.putString("from", "module")
            AnalyticsHolder.logEvent(bundle1, "Image_onClick")
            AnalyticsHolder.recordClickedImage(brief.id)
        }

        // Shows the finished task's detail as a dialog that can't be cancelled by back or outside
        // taps; ids in shownTaskIds are skipped.
        fun showTaskDetail(taskId: String) {
            if (shownTaskIds.contains(taskId)) {
                return
            }
            val fragment = ListDialogFragment.newInstance(taskId)
            fragment.setCancelable(false)
            fragment.show(supportFragmentManager, "task_detail_dialog")
        }

        // The remaining listener callbacks are left empty for this screen.
        override fun onLoadMore() {}

        override fun onDataChanged() {}

        override fun onItemShown() {}
    }

    var pendingTaskId: String? = null
    var pendingTask: PaintingTaskBrief? = null

    lateinit var collectAnimation: ItemClickCollectView
    lateinit var longClickContainer: ViewGroup

    lateinit var paintingTaskAdapter: PaintingTaskListAdapter

    companion object {
        /**
         * Computed once when the companion is initialised and shared by every AdMob unlock call in
         * this activity.
         */
        val unlockAdConfigs = getAdConfigsForLocation("ad_location_unlock")
        /**
         * A constant, so onCreate always takes its dark colour branch.
         */
        val useDarkTheme = true

        /**
         * Returns silently on a null intent; otherwise reports the intent to BrandSafetyUtils
         * under the "bolts" tag before starting the activity.
         */
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }

        /**
         * Finds the range of fully visible positions and passes it to the adapter's video preview
         * range. A staggered grid reports one position per span, so the smallest first and the
         * largest last are used: spans with firsts [3, 4] and lasts [9, 10] give 3..10.
         */
        fun updateVisibleRange(activity: ThemeDetailActivity) {
            val firstVisible: Int
            val lastVisible: Int
            val layoutManager = activity.rvTaskList.getLayoutManager()
            if (layoutManager is StaggeredGridLayoutManager) {
                val firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null)
                val first = firstPositions.minOrNull()
                // minOrNull is null only for an empty array; -1 then marks the end as unknown.
                if (first == null) {
                    firstVisible = -1
                } else {
                    firstVisible = first
                }
                val lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(null)
                val last = lastPositions.maxOrNull()
                if (last == null) {
                    lastVisible = -1
                } else {
                    lastVisible = last
                }
            } else if (layoutManager is GridLayoutManager) {
                firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
            } else {
                firstVisible = -1
                lastVisible = -1
            }
            // The adapter is updated only when both ends are known; a -1 from any source skips the
            // update.
            if (firstVisible != -1 && lastVisible != -1) {
                val adapter = activity.rvTaskList.getAdapter()
                (adapter as? PaintingTaskListAdapter)?.updateVideoPreviewRange(firstVisible, lastVisible)
            }
        }

        /**
         * The amount is the already-discounted price, and the same value goes to
         * DiamondUnlockListener so the charge matches what the dialog displays.
         */
        fun showDiamondConfirmDialog(activity: ThemeDetailActivity, amount: Int, brief: PaintingTaskBrief) {
            val dialog = DiamondConfirmDialog.newInstance(amount)
            dialog.onConfirmListener = DiamondUnlockListener(activity, amount, brief)
            val fm = activity.supportFragmentManager
            dialog.show(fm, "diamond_confirm")
        }

        /**
         * The theme id is the only extra this activity reads; onCreate finishes immediately when
         * it is missing.
         */
        fun newIntent(context: Context, themeId: String): Intent {
            val intent = Intent(context, ThemeDetailActivity::class.java)
            intent.putExtra("extra_theme_id", themeId)
            return intent
        }
    }

    /**
     * Receives the collected-id set for one page of tasks and publishes the page to the adapter;
     * on error the page is still submitted without fresh collect flags, so the screen is not left
     * empty.
     */
    class PagedTaskCallback(
        private val activity: ThemeDetailActivity,
        private val list: PagedList<PaintingTaskBrief>
    ) : TaskManager.Callback {
        override fun onError(t: Throwable?) {
            // Returns when the activity is destroyed, so that a late result does not touch
            // released views.
            if (activity.isDestroyed) return
            activity.paintingTaskAdapter.submitList(list)
            if (activity.paintingTaskAdapter.isUseViewAdapter()) {
                val first = list.firstOrNull()
                // Only the list's first item is compared with pendingTaskId, the task just opened
                // for painting. On a match the id is cleared so the runnable is posted once, 20 ms
                // later on the main looper.
                if (first?.id == activity.pendingTaskId) {
                    activity.pendingTaskId = null
                    Handler(Looper.getMainLooper()).postDelayed(PagedListErrorRunnable(activity, 27), 20L)
                }
            }
            activity.showContent()
        }

        override fun onSuccess(result: Any?) {
            // The result must be a Set<String>; the cast runs before the destroyed check, so any
            // other type throws here even for a finished activity.
            val collectedIds = result as Set<String>
            if (activity.isDestroyed) return
            // Each flag is overwritten, so a task uncollected elsewhere drops back to 0 instead of
            // keeping a stale 1.
            for (brief in list) {
                if (collectedIds.contains(brief.id)) {
                    brief.isCollect = 1
                } else {
                    brief.isCollect = 0
                }
            }
            activity.paintingTaskAdapter.submitList(list)

            if (activity.paintingTaskAdapter.isUseViewAdapter()) {
                val first = list.firstOrNull()
                if (first?.id == activity.pendingTaskId) {
                    activity.pendingTaskId = null
                    Handler(Looper.getMainLooper()).postDelayed(PagedListLoadedRunnable(activity, 10), 20L)
                }
            }
            activity.showContent()
        }
    }

    /**
     * Non-paged counterpart of PagedTaskCallback: it fills the adapter's filtered list and posts
     * its follow-up runnable to the RecyclerView, which runs later on the UI thread after this
     * callback returns.
     */
    class TaskListCallback(
        private val activity: ThemeDetailActivity,
        private val list: List<PaintingTaskBrief>
    ) : TaskManager.Callback {
        override fun onError(t: Throwable?) {
            if (activity.isDestroyed) return
            activity.paintingTaskAdapter.updateFilteredList(list)
            activity.rvTaskList.post(TaskListErrorRunnable(activity, 1))
            activity.showContent()
        }

        override fun onSuccess(result: Any?) {
            val collectedIds = result as Set<String>
            if (activity.isDestroyed) return
            // Flags are stamped on the same brief objects the adapter receives, so the list needs
            // no rebuilding.
            for (i in list.indices) {
                val task = list[i]
                if (collectedIds.contains(task.id)) {
                    task.isCollect = 1
                } else {
                    task.isCollect = 0
                }
            }
            activity.paintingTaskAdapter.updateFilteredList(list)
            activity.rvTaskList.post(TaskListLoadedRunnable(activity, 28))
            activity.showContent()
        }
    }

    var extraList = ArrayList<PaintingTaskBrief>()
    var selectedTask: PaintingTaskBrief? = null

    /**
     * Halves every diamond price computed in the click handlers while true.
     */
    var discountActive = false
    lateinit var mBillingViewModel: BillingViewModel

    var unlockTasks: List<UnlockTaskInfo> = ArrayList()
    var unlockRequired = false
    /**
     * Passed to showRewards as its reviewed flag, which controls whether the second reward is
     * revealed and whether the reward screen may launch.
     */
    var hasRewardFlag = false
    /**
     * The last reward list computed from the observed theme.
     */
    var themeRewards: List<ThemeReward> = emptyList()

    /**
     * The theme id check runs before setContentView, so a launch without the extra finishes
     * without inflating the layout or creating any view model.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeId = getThemeId()
        if (themeId == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_theme_datail)
        clContainer = findViewById(R.id.cl_container)
        longClickContainer = findViewById(R.id.long_click_container)

        notHighlightArea = findViewById(R.id.not_highlight_area)
        notHighlightAreaBody = findViewById(R.id.not_highlight_area_body)

        ivBanner = findViewById(R.id.iv_banner)
        ivGift = findViewById(R.id.iv_gift)
        tvReward = findViewById(R.id.tv_reward)
        clReward1 = findViewById(R.id.cl_reward_1)
        ivReward1 = findViewById(R.id.iv_reward_1)
        tvReward1 = findViewById(R.id.tv_reward_count_1)
        clReward2 = findViewById(R.id.cl_reward_2)
        ivReward2 = findViewById(R.id.iv_reward_2)
        tvReward2 = findViewById(R.id.tv_reward_count_2)
        tvTitle = findViewById(R.id.tv_title)
        tvDescription = findViewById(R.id.tv_description)
        tvDuration = findViewById(R.id.tv_duration)
        ivDuration = findViewById(R.id.iv_duration)
        if (useDarkTheme) {
            tvTitle.setTextColor(-1)
            tvDescription.setTextColor(Color.parseColor("#99FFFFFF"))
            tvDuration.setTextColor(-1)
            ivDuration.setImageResource(R.drawable.ic_theme_clock_dark)
            clReward1.setBackgroundResource(R.drawable.bg_theme_reward_dark)
            clReward2.setBackgroundResource(R.drawable.bg_theme_reward_dark)
            tvReward1.setTextColor(getColorStateList(R.color.theme_reward_test_color_dark))
            tvReward2.setTextColor(getColorStateList(R.color.theme_reward_test_color_dark))
        } else {
            tvTitle.setTextColor(-16777216)
            tvDescription.setTextColor(Color.parseColor("#99000000"))
            tvDuration.setTextColor(-16777216)
            ivDuration.setImageResource(R.drawable.ic_theme_clock_light)
            clReward1.setBackgroundResource(R.drawable.bg_theme_reward_light)
            clReward2.setBackgroundResource(R.drawable.bg_theme_reward_light)
            tvReward1.setTextColor(getColorStateList(R.color.theme_reward_test_color_light))
            tvReward2.setTextColor(getColorStateList(R.color.theme_reward_test_color_light))
        }

        rvTaskList = findViewById(R.id.task_list)
        paintingTaskAdapter = PaintingTaskListAdapter(
            applicationContext,
            false, true, true, true, AppConfig.enableCollect, 0, false, 0, this, AppConfig.enableModule, false, false,
            getThemeId())
        paintingTaskAdapter.taskClickListener = taskClickListener
        // The layout manager comes from the adapter; updateVisibleRange handles either the
        // staggered or the plain grid it may return.
        val taskLayoutManager = paintingTaskAdapter.createLayoutManager(paintingTaskAdapter, true, false)
        rvTaskList.layoutManager = taskLayoutManager
        rvTaskList.adapter = paintingTaskAdapter
        rvTaskList.addItemDecoration(paintingTaskAdapter.getItemDecoration(getResources()))
        // The visible range is recomputed only when scrolling settles, not on every scrolled
        // frame.
        rvTaskList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleRange(this@ThemeDetailActivity)
                }
            }
        })
        // The factory receives the theme id. A non-empty id observes the flat task list; otherwise
        // the paged list is observed.
        model = ViewModelProviders.of(this, ThemeViewModelFactory(application, themeId, 1, 1)).get(ThemeViewModel::class.java)
        if (!TextUtils.isEmpty(themeId)) {
            model.taskList.observe(this, TaskListObserver(2, this, themeId))
        } else {
            model.loadPagedTasks().observe(this, PagedTaskListObserver(this, 2))
        }
        unlockTaskViewModel = ViewModelProviders.of(this, UnlockTaskFactory(application, 2)).get(UnlockTaskViewModel::class.java)
        unlockTaskViewModel.getUnlockTaskList()
            .observe(this, UnlockTaskObserver(this, 3))
        diamondViewModel = ViewModelProvider(this, DiamondViewModelFactory(this.application, 1)).get(
            DiamondViewModel::class.java)
        adTicketViewModel = ViewModelProvider(this, AdTicketViewModelFactory(application, 0)).get(AdTicketViewModel::class.java)
        val processingTaskSetViewModel = ViewModelProviders.of(this).get(ProcessingTaskSetViewModel::class.java)
        processingTaskSetViewModel.processingTaskSet.observe(this, ProcessingTaskObserver(this, 8))
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        loadingView = findViewById(R.id.loading)
        emptyView = findViewById(R.id.empty)
        loadingAdView = findViewById(R.id.loading_ad)
        // Preloads the unlock_new ad place so an ad may be ready by the time a task is tapped.
        if (AdConfig.adEnabled) {
            AdManager.loadAdPlace(this, "unlock_new", PaintingTaskListFragment.unlockNewAdUnits, false)
        }
        collectAnimation = findViewById(R.id.collect_view)
        swipeLayout = findViewById(R.id.refresh_layout)
        // Pull-to-refresh calls loadTheme. showContent disables the swipe layout and
        // showEmptyState enables it, so refreshing by swipe is only possible from the empty state.
        swipeLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { loadTheme() })
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent))
        // Fills the header from the theme and computes the reward list from the VIP state, the
        // infinity ad ticket and the active card event. It reads mBillingViewModel, which is
        // assigned further down; that order works because LiveData delivers to lifecycle observers
        // only once the owner is STARTED, after onCreate returns.
        val jump: (Theme) -> Unit = { theme ->
            tvTitle.text = theme.title
            tvDescription.text = theme.description
            tvDuration.text = theme.displayDuration
            val isVIP = mBillingViewModel.isVip()
            val hasInfinityAdTicket: Boolean = adTicketViewModel.infinityTicket.value ?: false
            val isCollectingEventEnded: Boolean = CardEventInfo.getActivateEvent()?.isEnableCollecting() ?: false
            themeRewards = theme.getRewardList(!isVIP, !hasInfinityAdTicket, isCollectingEventEnded)
            showRewards(themeRewards, hasRewardFlag)
            if (ContextUtils.isAlive(this@ThemeDetailActivity)) {
                // Glide refuses requests for a destroyed activity, so the banner loads only while
                // the activity is alive.
                Glide.with(this@ThemeDetailActivity).asBitmap().load(theme.bannerImage)
                    .into(BannerTarget(this@ThemeDetailActivity))
            }
        }

        themeId?.let {
            ViewModelProvider(this@ThemeDetailActivity, ThemeTaskViewModelFactory(
                application,
                it,
                1
            )
            ).get(
                ThemeTaskViewModel::class.java
            ).themeLiveData
                .observe(this@ThemeDetailActivity, FunctionObserver(2, jump))
        }
        mBillingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        mBillingViewModel.billingState.observe(this, BillingStateObserver(this, 4))
        val dateTimeViewModel = ViewModelProvider(this).get(DateTimeViewModel::class.java)
        dateTimeViewModel.dateLiveData.observe(this, DateTimeObserver(this, 1))
        // Preloads the continue ad whenever remote config enables it, so the continue branch in
        // onTaskClick can find it ready.
        if (FirebaseRemoteConfigManager.getInstance(this).enableContinueAd()) {
            AdSourceRouter.instance.loadAd(this, "continue", false, false)
        }

        val bundle = Bundle()
        bundle.putString("themeKey", getThemeId() ?: "")
        AnalyticsHolder.logEvent(bundle, "Theme_DetailPage_show")
    }

    /**
     * Cancels the pending ad wait timer so its ticks cannot show ads or toggle views after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    /**
     * Unlocks a task through the Max router, either as an interstitial with a RouterUnlockTimer
     * fallback or as a rewarded video, or through AdManager when the source is not Max.
     */
    fun unlockWithAd(task: PaintingTaskBrief) {
        if (AdManager.isMaxSource("unlock")) {
            if (FirebaseRemoteConfigManager.getInstance(this).useInterstitialUnlock()) {
                val listener = RouterUnlockListener(this, task, this)
                if (AdSourceRouter.isAdReady("unlock")) {
                    AdSourceRouter.instance.showAd(listener, "unlock", false)
                } else {
                    AdSourceRouter.instance.loadAd(this, "unlock", false, false)
                    // Same 7000 ms window and 700 ms tick as the rewarded-video timers; the
                    // loading overlay stays up while the ad loads.
                    countDownTimer = RouterUnlockTimer(this, listener, this, timeoutMillis, timeoutMillis / 10)
                    countDownTimer!!.start()
                    setLoadingAdVisible(true)
                }
            } else {
                unlockWithRewardedVideo(this, task)
            }
        } else {
            // The reward flag belongs to this listener, so each call tracks its own ad. The task
            // opens only when the ad closes after a reward; closing early just hides the overlay.
            AdManager.showAd(this, "unlock", unlockAdConfigs, object : TaskBase() {
                var rewarded = false

                override fun onAdClosed() {
                    setLoadingAdVisible(false)
                    if (rewarded) {
                        val place = getAdUnlockPlace(task)
                        AdHintHelper.onUnlocked(place)
                        openPaintingTask(task)
                    }
                }

                override fun onAdRewarded() {
                    rewarded = true
                    markEnterAdShown(task.id, false)
                }
            })
        }
    }

    /**
     * Ids in shownTaskIds are ignored. Otherwise the task state is updated, the painting screen is
     * started with the "theme_detail" source, pendingTaskId lets the list callbacks spot the task
     * when it returns first in the list, and needsRefresh makes onResume reload.
     */
    fun openPaintingTask(task: PaintingTaskBrief) {
        val taskId = task.id
        if (!shownTaskIds.contains(taskId)) {
            ThemeViewModel.updateTaskState(model, task.id)
            if (task.isJigsaw) {
                val horizontal = task.jigsawIsLandscape
                throw RuntimeException("Should not be here")
            }
            val themeId = getThemeId()
            safedkStartActivity(this,
                PaintingTaskActivity.newIntent(this, task.id, "theme_detail", themeId ?: ""))
            pendingTaskId = taskId
            needsRefresh = true
        }
    }

    /**
     * Registers the listener for the "unlock" place on the router. A ready ad is shown
     * immediately; otherwise loading starts and a timer polls every 700 ms for up to 7 s behind
     * the loading overlay.
     */
    fun unlockWithRewardedVideo(activity: Activity, task: PaintingTaskBrief) {
        var rewarded = false

        val listener = object : TaskBase() {
            override fun onAdClosed() {
                setLoadingAdVisible(false)
                // A new unlock ad is requested on every close, so the next tap may find one ready.
                AdSourceRouter.instance.loadAd(activity, "unlock", false, false)
                if (rewarded) {
                    openPaintingTask(task)
                }
            }

            // The entry ad and the unlock are recorded at reward time, before the close; the task
            // itself opens in onAdClosed.
            override fun onAdRewarded() {
                rewarded = true
                markEnterAdShown(task.id, false)
                val place = getAdUnlockPlace(task)
                AdHintHelper.onUnlocked(place)
            }

            override fun onAdShown() {
                AnalyticsHolder.setRewardSource("theme_pic")
            }
        }
        if (AdSourceRouter.isAdReady("unlock")) {
            AdSourceRouter.registerCallback(listener, "unlock")
            AdSourceRouter.instance.showAd(null, "unlock", false)
            AnalyticsHolder.logSimpleEvent("RewardVideo_SpecialCard_show")
        } else {
            AdSourceRouter.instance.loadAd(activity, "unlock", false, false)
            AdSourceRouter.registerCallback(listener, "unlock")
            countDownTimer =
                object : CountDownTimer(timeoutMillis, timeoutMillis / 10) {
                    // Reached only when no tick showed the ad. If still resumed it tries once
                    // more, and shows a failure toast plus an error event when the ad is still not
                    // ready.
                    override fun onFinish() {
                        setLoadingAdVisible(false)
                        if (!resumed) {
                            return
                        }
                        if (AdSourceRouter.isAdReady("unlock")) {
                            AdSourceRouter.instance.showAd(null, "unlock", false)
                            AnalyticsHolder.logSimpleEvent("RewardVideo_SpecialCard_show")
                        } else {
                            ToastUtil.makeText(
                                activity, R.string.toast_message_unlock_fail, 0
                            ).show()
                            val bundle = BundleFactory.of("type", "Ad is not ready")
                            AnalyticsHolder.logEvent(bundle, "ErrorMessage_onCreate")
                        }
                        cancel()
                    }

                    // Once the ad becomes ready during a tick it is shown and the timer cancelled;
                    // CountDownTimer.cancel keeps onFinish from running afterwards.
                    override fun onTick(millisUntilFinished: Long) {
                        if (resumed && AdSourceRouter.isAdReady("unlock")) {
                            cancel()
                        }
                        if (AdSourceRouter.isAdReady("unlock")) {
                            AdSourceRouter.instance.showAd(null, "unlock", false)
                            AnalyticsHolder.logSimpleEvent("RewardVideo_SpecialCard_show")
                            setLoadingAdVisible(false)
                            cancel()
                        }
                    }
                }
            countDownTimer!!.start()
            setLoadingAdVisible(true)
        }
    }

    /**
     * AdManager version of the rewarded unlock with the same 7 s polling, plus request, show,
     * finish and close events tagged admob. The activity argument must be a ThemeDetailActivity,
     * or the cast throws ClassCastException.
     */
    fun unlockWithAdMob(activity: Activity, task: PaintingTaskBrief) {
        var rewarded = false
        val hostActivity = activity as ThemeDetailActivity
        val listener =
            object : TaskBase() {
                override fun onAdClosed() {
                    setLoadingAdVisible(false)

                    // The unlock place is reloaded on every close, rewarded or not.
                    AdManager.loadAdPlace(hostActivity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
                    val bundle: Bundle
                    if (rewarded) {
                        openPaintingTask(task)
                        bundle = BundleFactory.of("adType", "admob")
                        AnalyticsHolder.logEvent(
                            bundle,
                            "RV_SpecialCard_Close_Rewarded"
                        )
                    } else {
                        bundle = BundleFactory.of("adType", "admob")
                        AnalyticsHolder.logEvent(
                            bundle,
                            "RV_SpecialCard_Close_No_Rewarded"
                        )
                    }
                }

                override fun onAdFailed(msg: String) {
                    val bundle = ActivityHelper.bundleOf("result", "fail", "adType", "admob")
                    AnalyticsHolder.logEvent(bundle, "RV_SpecialCard_Request")
                }

                override fun onAdLoaded(ad: Any?) {
                    val bundle = ActivityHelper.bundleOf("result", "success", "adType", "admob")
                    AnalyticsHolder
                        .logEvent(bundle, "RV_SpecialCard_Request")
                }

                override fun onAdRewarded() {
                    rewarded = true
                    markEnterAdShown(task.id, false)
                    val place = getAdUnlockPlace(task)
                    AdHintHelper.onUnlocked(place)
                    val bundle = BundleFactory.of("adType", "admob")
                    AnalyticsHolder.logEvent(bundle, "RV_SpecialCard_Finish")
                }

                override fun onAdShown() {
                    val bundle = BundleFactory.of("adType", "admob")
                    AnalyticsHolder.logEvent(bundle, "RV_SpecialCard_Show")
                    AnalyticsHolder.setRewardSource("theme_pic")
                }
            }
        // A native ad is preloaded alongside the unlock place while the user waits.
        if (AdManager.hasReadyAd(this, PaintingTaskListFragment.unlockAdPlaces)) {
            AdManager.showAd(activity, "unlock", unlockAdConfigs, listener)
            AnalyticsHolder.logSimpleEvent("RewardVideo_SpecialCard_show")
        } else {
            AdManager.loadAdPlace(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
            AdRepository.instance.preloadNativeAd(
                activity, AdManager.getStringCached("admob_native_ad_enter_detail_sepcial"), false)
            countDownTimer =
                object : CountDownTimer(timeoutMillis, timeoutMillis / 10) {
                    override fun onFinish() {
                        setLoadingAdVisible(false)
                        if (!resumed) {
                            return
                        }
                        if (AdManager.hasReadyAd(hostActivity, PaintingTaskListFragment.unlockAdPlaces)) {
                            AdManager.showAd(
                                hostActivity,
                                "unlock",
                                unlockAdConfigs,
                                listener
                            )
                            AnalyticsHolder
                                .logSimpleEvent("RewardVideo_SpecialCard_show")
                        } else {
                            ToastUtil.makeText(
                                hostActivity, R.string.toast_message_unlock_fail, 0
                            ).show()
                            val bundle = BundleFactory.of("type", "Ad is not ready")
                            AnalyticsHolder.logEvent(bundle, "ErrorMessage_onCreate")
                        }
                        cancel()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        if (resumed && AdManager.hasReadyAd(hostActivity, PaintingTaskListFragment.unlockAdPlaces)) {
                            cancel()
                        }
                        if (AdManager.hasReadyAd(hostActivity, PaintingTaskListFragment.unlockAdPlaces)) {
                            AdManager.showAd(
                                hostActivity,
                                "unlock",
                                unlockAdConfigs,
                                listener
                            )
                            AnalyticsHolder.logSimpleEvent("RewardVideo_SpecialCard_show")
                            setLoadingAdVisible(false)
                            cancel()
                        }
                    }
                }
            countDownTimer!!.start()
            setLoadingAdVisible(true)
        }
    }

    /**
     * Animation tasks always use "ad_unlock_anim"; other tasks use the interstitial or
     * special-card key depending on remote config. The same key feeds AdHintHelper.needsUnlock and
     * onUnlocked, so both calls resolve it the same way for a given task.
     */
    fun getAdUnlockPlace(task: PaintingTaskBrief): String {
        return if (task.isAnimTask) {
            "ad_unlock_anim"
        } else if (FirebaseRemoteConfigManager.getInstance().useInterstitialUnlock()) {
            "ad_unlock_inter"
        } else {
            "ad_special_card"
        }
    }

    fun fallbackUnlock(task: PaintingTaskBrief) {
        val fragmentManager = supportFragmentManager
    }

    /**
     * Read from the intent on each call; null when the activity was started without newIntent's
     * extra.
     */
    fun getThemeId(): String? {
        return intent.getStringExtra("extra_theme_id")
    }

    /**
     * Passes true to the model's refresh for a non-empty theme id, and false otherwise.
     */
    fun loadTheme() {
        val themeId = getThemeId()
        val refresh = !TextUtils.isEmpty(themeId)
        model.refresh(refresh)
    }

    /**
     * Records the task id in the stored set of tasks whose entry ad was shown. It writes only when
     * enter-ad-once mode, the caller's flag or the continue ad is enabled, then flags the shared
     * preferences as changed.
     */
    fun markEnterAdShown(id: String, isBackPressSwitchChecked: Boolean) {
        if (AppConfig.enterAdOnceEnabled || isBackPressSwitchChecked
            || FirebaseRemoteConfigManager.getInstance(this).enableContinueAd()) {
            val cache = ContextHolder.loadStringSet(this, "prefTaskIdSetShownEnterAd")
            cache.add(id)
            ContextHolder.saveStringSet(this, "prefTaskIdSetShownEnterAd", cache)
            PreferenceHelper.markDataChanged(this, "type_shared_preference")
        }
    }

    /**
     * Returns false unless enter-ad-once mode is on or the caller passes true; only then is the
     * stored id set consulted.
     */
    fun isEnterAdShown(id: String, isBackPressSwitchChecked: Boolean): Boolean {
        val contain: Boolean
        if (AppConfig.enterAdOnceEnabled || isBackPressSwitchChecked) {
            val prefs = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            val shownIds = HashSet(PrefsStore.getStringSet(prefs, "prefTaskIdSetShownEnterAd"))
            contain = shownIds.contains(id)
        } else {
            contain = false
        }
        return contain
    }

    /**
     * Shows the empty view, stops any refresh animation and re-enables pull-to-refresh so the user
     * can retry.
     */
    fun showEmptyState() {
        rvTaskList.visibility = View.GONE
        loadingView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        swipeLayout.setRefreshing(false)
        swipeLayout.setEnabled(true)
        loadingActive = false
    }

    /**
     * Shows the list with the spinner on top, unless loadingActive asks for the spinner to stay
     * hidden.
     */
    fun showTaskList() {
        rvTaskList.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        if (!loadingActive) {
            loadingView.visibility = View.VISIBLE
        }
    }

    /**
     * Final loaded state: list visible, spinner and empty view hidden, and pull-to-refresh
     * disabled.
     */
    fun showContent() {
        rvTaskList.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyView.visibility = View.GONE
        swipeLayout.setRefreshing(false)
        swipeLayout.setEnabled(false)
        loadingActive = false
    }

    /**
     * Asks whichever source serves the "unlock" place whether an ad is loaded, so the direct ad
     * branch is taken only when an ad can be shown at once.
     */
    fun canShowUnlockAd(): Boolean {
        return if (AdManager.isMaxSource("unlock")) {
            AdSourceRouter.isAdReady("unlock")
        } else {
            AdManager.hasReadyAd(this, PaintingTaskListFragment.unlockAdPlaces)
        }
    }

    override fun onResume() {
        super.onResume()
        // The immersive flags are reapplied on every resume, since the system can clear them while
        // the activity is in the background.
        val flags = (window.decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.decorView.systemUiVisibility = flags
        // Set before the refresh check so the ad timers see the activity as foreground right away.
        resumed = true
        if (needsRefresh) {
            loadTheme()
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    fun setLoadingAdVisible(visible: Boolean) {
        loadingAdView.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Fills at most two reward slots; any further rewards are ignored. The first slot always shows
     * its real icon and count. The second shows a gift icon and an unknown count until reviewed is
     * true. Type 2 rewards load the active event's icon through Glide, types 0 and 1 use fixed
     * drawables, and any other type passes 0, which clears the image.
     */
    fun showRewards(rewards: List<ThemeReward>, reviewed: Boolean) {
        var reward: ThemeReward?
        if (rewards.isEmpty()) {
            ivGift.visibility = View.GONE
            tvReward.visibility = View.GONE
            clReward1.visibility = View.GONE
            clReward2.visibility = View.GONE
        } else {
            ivGift.visibility = View.VISIBLE
            tvReward.visibility = View.VISIBLE

            reward = rewards.getOrNull(0)
            if (reward != null) {
                clReward1.visibility = View.VISIBLE
                if (reward.rewardType == 2) {
                    val activateEvent = CardEventInfo.getActivateEvent()
                    activateEvent?.topGatherPropsIcon?.let {
                        if (ContextUtils.isAlive(this@ThemeDetailActivity)) {
                            Glide.with(this@ThemeDetailActivity).asBitmap().load(it)
                                .into(IconTarget(ivReward1, reviewed))
                        }
                    }
                } else {
                    ivReward1.setImageResource(
                        when (reward.rewardType) {
                            0 -> R.drawable.ic_hint_select
                            1 -> R.drawable.ic_ad_ticket_select
                            else -> 0
                        }
                    )
                }
                tvReward1.setText(getString(R.string.multiply_n, reward.rewardCount))
                // The enabled state follows reviewed, so the colour state lists show the slot as
                // locked until then.
                clReward1.isEnabled = reviewed
                ivReward1.isEnabled = reviewed
                tvReward1.isEnabled = reviewed
            }
            reward = rewards.getOrNull(1)
            if (reward != null) {
                clReward2.visibility = View.VISIBLE
                if (!reviewed) {
                    ivReward2.setImageResource(R.drawable.ic_theme_reward_gift)
                } else if (reward.rewardType == 2) {
                    val activateEvent = CardEventInfo.getActivateEvent()
                    activateEvent?.topGatherPropsIcon?.let {
                        if (ContextUtils.isAlive(this@ThemeDetailActivity)) {
                            Glide.with(this@ThemeDetailActivity).asBitmap().load(it)
                                .into(IconTarget(ivReward2, reviewed))
                        }
                    }
                } else {
                    ivReward2.setImageResource(
                        when (reward.rewardType) {
                            0 -> R.drawable.ic_hint_select
                            1 -> R.drawable.ic_ad_ticket_select
                            else -> 0
                        }
                    )
                }
                tvReward2.setText(
                    if (reviewed)
                        getString(R.string.multiply_n, reward.rewardCount)
                    else
                        getString(R.string.multiply_unknown)
                )
                clReward2.isEnabled = reviewed
                ivReward2.isEnabled = reviewed
                tvReward2.isEnabled = reviewed
            }
        }

        // Once the reward is revealed, ThemeRewardActivity is started for a theme id not yet
        // present in the stored reward set.
        if (reviewed) {
            val savedIds = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            val shownRewardThemeIds = HashSet(PrefsStore.getStringSet(savedIds, "prefThemeRewardIdSet"))
            val themeId = getThemeId()
            if (themeId != null && !shownRewardThemeIds.contains(themeId)) {
                val intent = Intent(this@ThemeDetailActivity, ThemeRewardActivity::class.java)
                intent.putExtra("extra_theme_id", themeId)
                safedkStartActivity(this@ThemeDetailActivity, intent)
            }
        }
    }

    /**
     * Passes every touch to DetectTouchUtils before the normal dispatch, and returns the normal
     * result unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        DetectTouchUtils.activityOnTouch("bolts", ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 104 opens the saved task. pendingTask is cleared first, so
        // the task is opened once per stored value.
        if (resultCode == Activity.RESULT_OK && requestCode == 104) {
            val task = pendingTask ?: return
            pendingTask = null
            openPaintingTask(task)
        }
    }

    /**
     * Records the unlock through TaskRecordManager using the theme view model's context.
     */
    fun markTaskUnlockTracked(taskId: String) {
        TaskRecordManager.markUnlocked(model.context, taskId)
    }
}
