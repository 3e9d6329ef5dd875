/*
 * Runs the painting screen for one task, whose id arrives as an intent extra. onCreate binds the
 * views, gets the task from a view model, observes the hint reward counts, loads a task brief on
 * an io thread to set up music, and logs where the user came from. Painting progress goes through
 * updateProgress. It sets the percentage label and, once remote-config thresholds are reached,
 * plays the double-hints and card-award gift animations; countdown timers then give the user a
 * limited window to claim those offers. Leaving goes through onBackPressed, an optional confirm
 * dialog, exitPainting and finish, and interstitials are offered along the way when the ad
 * interval allows. Saves come from onStop, exitPainting and requestAutoSave, which coordinate
 * through skipAutoSave, exitAdShowing and pendingSaveAction so that an auto save is held back
 * while the exit save runs.
 */
package com.norsalix.art.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvonix.lib.AdCache
import com.ixvonix.lib.AdCountDownTimer
import com.ixvonix.lib.AdFreeState
import com.ixvonix.lib.AdIntervalManager
import com.ixvonix.lib.AdLifecycleListener
import com.ixvonix.lib.AdLoadPolicy
import com.ixvonix.lib.AdLocation
import com.ixvonix.lib.AdLocationLists
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.AdSourceRouter
import com.ixvonix.lib.AdEnabledNotifier
import com.ixvonix.lib.AdStateRegistry
import com.ixvonix.lib.BannerAdVisibilityListener
import com.ixvonix.lib.AppViewModelFactory
import com.ixvonix.lib.AutoSaveAction
import com.ixvonix.lib.BackgroundTarget
import com.ixvonix.lib.CardAwardAnimationController
import com.ixvonix.lib.CardAwardClickListener
import com.ixvonix.lib.CardAwardFinishListener
import com.ixvonix.lib.CardAwardHideEndListener
import com.ixvonix.lib.CardAwardHideUpdateListener
import com.ixvonix.lib.CardAwardRotateEndListener
import com.ixvonix.lib.CardAwardShowEndListener
import com.ixvonix.lib.CardAwardShowUpdateListener
import com.ixvonix.lib.CardGiftShowRunnable
import com.ixvonix.lib.ContextUtils
import com.ixvonix.lib.DataSyncManager
import com.ixvonix.lib.DelayedAdRunnable
import com.ixvonix.lib.DelayedTaskRunnable
import com.ixvonix.lib.DensityUtils
import com.ixvonix.lib.DoubleHintsAnimationController
import com.ixvonix.lib.DoubleHintsClickListener
import com.ixvonix.lib.DoubleHintsFinishListener
import com.ixvonix.lib.DoubleHintsHideEndListener
import com.ixvonix.lib.DoubleHintsHideUpdateListener
import com.ixvonix.lib.DoubleHintsLottieController
import com.ixvonix.lib.DoubleHintsScaleEndListener
import com.ixvonix.lib.DoubleHintsShowEndListener
import com.ixvonix.lib.DoubleHintsShowUpdateListener
import com.ixvonix.lib.DurationTracker
import com.ixvonix.lib.EventTracker
import com.ixvonix.lib.ExitConfirmDialog
import com.ixvonix.lib.FeatureFlags
import com.ixvonix.lib.GiftShakeAnimationController
import com.ixvonix.lib.GiftShakeEndListener
import com.ixvonix.lib.GiftShakeUpdateListener
import com.ixvonix.lib.GiftShowRunnable
import com.ixvonix.lib.GlideRequestUtils
import com.ixvonix.lib.GroupIdAdapter
import com.ixvonix.lib.GroupItem
import com.ixvonix.lib.GroupItemClickListener
import com.ixvonix.lib.HintLongClickListener
import com.ixvonix.lib.HintRewardManager
import com.ixvonix.lib.HintRewardObserver
import com.ixvonix.lib.HintRewardRunnable
import com.ixvonix.lib.HintRewardViewModel
import com.ixvonix.lib.HintStateObserver
import com.ixvonix.lib.ImageLoader
import com.ixvonix.lib.JourneyStage
import com.ixvonix.lib.LoadingStateHost
import com.ixvonix.lib.MusicPlayer
import com.ixvonix.lib.NavigationClickListener
import com.ixvonix.lib.PaintingClickListener
import com.ixvonix.lib.PaintingPreferenceListener
import com.ixvonix.lib.PaintingRecorder
import com.ixvonix.lib.PaintingSettingsDialog
import com.ixvonix.lib.PaintingTaskObserver
import com.ixvonix.lib.PaintingTaskRepository
import com.ixvonix.lib.PaintingViewModel
import com.ixvonix.lib.PaintingViewModelFactory
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.ProgressUpdateRunnable
import com.ixvonix.lib.PromptDialogFragment
import com.ixvonix.lib.PromptDialogRunnable
import com.ixvonix.lib.ResetScaleClickListener
import com.ixvonix.lib.RewardFlyAnimation
import com.ixvonix.lib.RewardTimerCallback
import com.ixvonix.lib.RotationUpdateListener
import com.ixvonix.lib.ViewClickDispatcher
import com.ixvonix.lib.ScaleUpdateListener
import com.ixvonix.lib.SettingsClickListener
import com.ixvonix.lib.TaskBriefLoader
import com.ixvonix.lib.TaskCategory
import com.ixvonix.lib.TaskCategoryRepository
import com.ixvonix.lib.TaskInfoObserver
import com.ixvonix.lib.TaskInfoViewModel
import com.ixvonix.lib.TaskInfoViewModelFactory
import com.ixvonix.lib.TaskLoadingAnimationItem
import com.ixvonix.lib.TaskSaveCallback
import com.norsalix.art.PaintingApplication
import com.norsalix.art.ad.BannerAdView
import com.norsalix.art.model.BadgeEventInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.PuzzleEventInfo
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.ColorDoneLottieAnimationView
import com.norsalix.art.view.DoubleHintsOpenGiftView
import com.norsalix.art.view.PaintingRevealImageView
import com.norsalix.art.view.PaintingTaskView
import com.norsalix.art.view.PlayMusicButtonView
import com.norsalix.art.view.RewardNotifyView
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * Acts as the LoadingStateHost for its helpers through showLoading, hideLoading and
 * isActivityResumed. Most lateinit view fields are assigned in onCreate after setContentView, so
 * touching them before that throws.
 */
open class PaintingTaskActivity : BaseActivity(), LoadingStateHost {
    lateinit var tvProgress: AppCompatTextView
    lateinit var progressBar: ProgressBar
    lateinit var ivGift: AppCompatImageView
    lateinit var ivCardGift: AppCompatImageView
    lateinit var taskView: PaintingTaskView
    lateinit var rootLayout: ConstraintLayout
    lateinit var ivSave: AppCompatImageView
    lateinit var resetScaleButton: AppCompatImageView
    lateinit var rvGroupIdList: RecyclerView
    lateinit var groupIdAdapter: GroupIdAdapter
    lateinit var groupIdLayoutManager: LinearLayoutManager
    /**
     * Stays null in low performance mode, because onCreate only looks it up when that mode is off.
     */
    var colorDoneAnimationView: ColorDoneLottieAnimationView? = null
    lateinit var loadingView: ConstraintLayout
    lateinit var ivSettings: AppCompatImageView
    lateinit var hintView: AppCompatImageView
    lateinit var iabView: AppCompatImageView
    lateinit var tvHintRewardCount: AppCompatTextView
    lateinit var clDoubleHints: ConstraintLayout
    lateinit var cardAwardView: ConstraintLayout
    lateinit var progressDoubleHints: ProgressBar
    lateinit var progressCardAward: ProgressBar
    lateinit var adView: BannerAdView
    lateinit var rewardNotifyView: RewardNotifyView
    /**
     * Null until the brief reports a non-blank music name and MusicPlayer is available; only then
     * is stubPlayMusic inflated into this button.
     */
    var playMusicButton: PlayMusicButtonView? = null
    lateinit var stubPlayMusic: ViewStub
    val loadingItem = TaskLoadingAnimationItem()
    lateinit var ivTouchAnimation: AppCompatImageView
    lateinit var sectionRevealImage: PaintingRevealImageView
    var paintGuideView: View? = null
    lateinit var stubPaintGuide: ViewStub
    var hintGuideView: View? = null
    lateinit var stubHintGuide: ViewStub

    // Card event items are collected only while an active event allows it and remote config enables card awards
    val collectingEnabled: Boolean =
        (CardEventInfo.getActivateEvent()?.isEnableCollecting() ?: false) &&
            FirebaseRemoteConfigManager.getInstance().isCardAwardEnabled()

    /**
     * Assigned only when collectingEnabled is true, after the card-count stub is inflated; any
     * read while collecting is off throws UninitializedPropertyAccessException, which includes
     * createRewardFlyAnimation(true).
     */
    lateinit var clCardEventItemCountContainer: ConstraintLayout
    lateinit var tvCardEventItemCount: AppCompatTextView
    var countAnimator: ValueAnimator? = null
    lateinit var paintingViewModel: PaintingViewModel
    lateinit var hintRewardViewModel: HintRewardViewModel
    /**
     * Taken from EXTRA_FROM in onCreate, with the literal "Null" when the extra is absent; it
     * picks the per-source analytics event and is passed on to the finished screen.
     */
    lateinit var from: String
    /**
     * Created on the thread that builds the activity, so every runnable posted here runs on that
     * thread; onStop removes the delayed runnables so they do not fire while stopped.
     */
    val handler = Handler()
    /**
     * Set when the activity object is built. finish compares it against 5 seconds before offering
     * the back ad, and onBackPressed compares it against 30 seconds for the quick-exit event.
     */
    var startTimeMillis: Long = System.currentTimeMillis()
    /**
     * When its state is "start", onPause and onDestroy fold the elapsed time into duration;
     * onDestroy reports the total in seconds and then resets the tracker.
     */
    var durationTracker: DurationTracker? = null
    var oneTimeDone = false
    var taskDoneFlag = false
    /**
     * Wall-clock time of the last throttled auto save; requestAutoSave skips calls that come
     * within 30000 ms of it.
     */
    var lastAutoSaveTime = 0L
    /**
     * Remote-config "auto_save" flag read in onCreate; when false, throttled auto saves return
     * early, but unthrottled ones from onStop still run.
     */
    var autoSave = false
    /**
     * Starts as true, so startIabAnimation does nothing until this flag is cleared; each run sets
     * it back to true, which limits the bounce to once per clearing.
     */
    var iabAnimationDone = true
    /**
     * When true at onStart, doubleHintsDelayCountDown is started again. It is cleared only once
     * the hint ad is found loaded, so a wait that ended without an ad is retried after the next
     * restart.
     */
    var pendingFlag = false
    /**
     * Drives the gift shake near the double-hints threshold; updateProgress and onDestroy stop it
     * by removing its stopRunnable and setting cancelled.
     */
    val hintDelayCtl = GiftShakeAnimationController()
    /**
     * Runs the open-gift sequence once progress reaches the double-hints threshold; updateProgress
     * sets its cancelled flag when the card award takes over.
     */
    val doubleHintsCtl = DoubleHintsAnimationController()
    val cardAwardCtl = CardAwardAnimationController()
    /**
     * Lottie controller for the double-hints offer. doubleHintsDelayCountDown sets it up and
     * starts it when the hint ad is ready, and hideDoubleHints cancels it.
     */
    val cardAwardCtl2 = DoubleHintsLottieController()
    var hintGuideShown = false
    /**
     * Subscription to the brief load from onCreate; onDestroy disposes it, so a brief that arrives
     * late is not delivered to a destroyed screen.
     */
    var disposable: Disposable? = null
    var musicPlayer: MusicPlayer? = null
    var musicName: String? = null
    var exitDialog: PromptDialogFragment? = null
    /**
     * Shown as "x" followed by this value on both card-award count labels.
     */
    var cardEventRemaining = 0
    var topPropsIconUrl: String = ""
    /**
     * Posted HINT_TIMER_DELAY after each onStart; dismissExitDialog and onStop remove it, so it
     * only runs while the screen stays started.
     */
    val dismissDialogRunnable = PromptDialogRunnable(this, 24)
    /**
     * Posted once, 5000 ms after onCreate, and removed in onStop; nothing here posts it again on
     * restart, so a stop before it fires drops it for the rest of the activity's life.
     */
    val hintAdShowRunnable2 = DelayedTaskRunnable(this, 26)

    /**
     * 15-second claim window for double hints, ticking every 16 ms so the bar drains smoothly. The
     * bar shows the share of time left: with 7500 ms left it is 7500 * 100 / 15000 = 50. The math
     * is done in Long before toInt.
     */
    val doubleHintsCountDown = object : CountDownTimer(15000L, 16L) {
        // Hides the offer, stops the lottie controller's pending hide runnable and animation, and
        // cancels this timer, so every exit path leaves the same state behind.
        fun hideDoubleHints() {
            clDoubleHints.visibility = View.GONE
            val lottieController = cardAwardCtl2
            lottieController.handler.removeCallbacks(lottieController.hideRunnable)
            lottieController.cancelled = true
            val lottieView: LottieAnimationView? = lottieController.lottieView
            lottieView?.cancelAnimation()
            cancel()
        }

        override fun onFinish() {
            if (!activityStarted) {
                hideDoubleHints()
                return
            }
            hideDoubleHints()
        }

        // A stopped activity ends the offer on the next tick instead of letting it count down off
        // screen.
        override fun onTick(millisUntilFinished: Long) {
            if (!activityStarted) {
                hideDoubleHints()
                return
            }
            progressDoubleHints.progress = (millisUntilFinished * 100 / 15000L).toInt()
        }
    }

    /**
     * Same 15-second, 16 ms drain as the double-hints timer, for the card award. The first tick
     * after the activity stops hides the award.
     */
    val cardAwardCountDown = object : CountDownTimer(15000L, 16L) {
        override fun onFinish() {
            cardAwardView.visibility = View.GONE
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!activityStarted) {
                cardAwardView.visibility = View.GONE
                cancel()
                return
            }
            progressCardAward.progress = (millisUntilFinished * 100 / 15000L).toInt()
        }
    }

    /**
     * -1 means no group is waiting; otherwise it holds the group the user picked while the color
     * lock waits for the continue ad.
     */
    var pendingActivatedGroup = -1

    /**
     * Waits up to 5000 ms, checking every 100 ms, for the "continue" ad. The first tick that finds
     * it loaded shows it and unlocks at once. If the ad never loads, onFinish unlocks anyway,
     * showing the ad only if it arrived in the final interval. A stop gives up without unlocking.
     */
    val groupUnlockCountDown = object : CountDownTimer(5000L, 100L) {
        // With unlocked true, it clears the task's color lock, refreshes the group list, activates
        // the remembered group, syncs the adapter's selection (notifying only when it changed),
        // clears the adapter lock and redraws. pendingActivatedGroup is reset last, after its
        // value has been used.
        fun finishUnlock(unlocked: Boolean) {
            if (unlocked) {
                paintingTask?.setNeedLockColor(false)
                submitGroupList()
                paintingTask?.setActivatedGroup(pendingActivatedGroup)
                val adapter = groupIdAdapter
                val group = pendingActivatedGroup
                if (adapter.selectedGroupId != group) {
                    adapter.selectedGroupId = group
                    adapter.notifyDataSetChanged()
                }
                val lockAdapter = groupIdAdapter
                lockAdapter.isLocked = false
                lockAdapter.notifyDataSetChanged()
                taskView.invalidate()
            }
            cancel()
            pendingActivatedGroup = -1
        }

        override fun onFinish() {
            if (!activityStarted) {
                finishUnlock(false)
                return
            }
            val locations = TaskFinishedWithRecommendListActivity.CONTINUE_AD_LOCATIONS
            if (AdManager.isAdLoaded(this@PaintingTaskActivity, "continue", locations)) {
                AdManager.showAdIfLoaded(this@PaintingTaskActivity, "continue", locations, null)
                EventTracker.logAdShown("unlockcolor")
            }
            finishUnlock(true)
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!activityStarted) {
                finishUnlock(false)
                return
            }
            val locations = TaskFinishedWithRecommendListActivity.CONTINUE_AD_LOCATIONS
            if (AdManager.isAdLoaded(this@PaintingTaskActivity, "continue", locations)) {
                AdManager.showAdIfLoaded(this@PaintingTaskActivity, "continue", locations, null)
                EventTracker.logAdShown("unlockcolor")
                finishUnlock(true)
            }
        }
    }

    val delayedAdHandler = DelayedAdRunnable(this, 8)
    var guideShown = false

    /**
     * Built on first access, which is when onCreate hands it to taskView.
     */
    private val touchListener by lazy<PaintingTaskView.TaskViewTouchListener> {
        PaintingTaskTouchListener(this)
    }

    private val stateListener by lazy<PaintingTaskView.TaskViewStateChangedListener> {
        PaintingTaskStateListener(this)
    }

    val taskCallback = PaintingTaskCallback(this)
    /**
     * Added to AdStateRegistry.listeners in onCreate and removed again in onDestroy.
     */
    val lifecycleHelper = AdLifecycleListener(this)

    /** Shows or hides the banner as ads are turned on or off. */
    private val bannerVisibilityListener = BannerAdVisibilityListener(this)

    /**
     * Applied when the settings dialog closes. The animation effect is recomputed from the same
     * preference and low-performance check that onCreate uses, and the settings are marked dirty
     * for sync. Orientation is requested only when it differs from the one last recorded, since
     * setting requestedOrientation can trigger a configuration change.
     */
    val orientationListener = object : PaintingSettingsDialog.Listener {
        override fun onSettingsChanged(orientation: Int, animEffectChanged: Boolean) {
            if (animEffectChanged) {
                val defaultAnimEffect: Boolean = FeatureFlags.paintAnimEffect
                val sharedPreferences = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                animEffectEnabled = sharedPreferences.getBoolean("prefAnimEffectThumbnail", defaultAnimEffect) &&
                    !PaintingApplication.lowPerformanceMode
                DataSyncManager.markDirty(this@PaintingTaskActivity, "type_settings")
            }
            if (orientation != currentOrientation) {
                currentOrientation = orientation
                requestedOrientation = orientation
            }
        }
    }

    val preferenceListener = PaintingPreferenceListener(this)
    /**
     * Records the strokes made in this session. Its hasChanges flag decides whether onStop and
     * exitPainting save, and onDestroy releases it unless the exit save still needs it.
     */
    var disposableHolder: PaintingRecorder? = null
    /**
     * Null until the task observer delivers the task; most methods that read it return early or
     * skip their work while it is null.
     */
    var paintingTask: PaintingTask? = null
    var hintRewardCount = 0
    var unlimitedHints = false
    /**
     * Forces the next onStop or exit to save even when the recorder reports no changes; both
     * places clear it afterwards.
     */
    var exitDialogFlag = false
    /**
     * Set by exitPainting so that the onStop triggered by leaving does not start a second save
     * next to the exit save.
     */
    var skipAutoSave = false
    /**
     * Set when an exit starts; from then on onBackPressed returns at once, so repeated presses
     * cannot start a second exit.
     */
    var exitRequested = false
    /**
     * Reward timer from startRewardTimer; onDestroy cancels it so its callback does not reach a
     * destroyed screen.
     */
    var pendingTimer: AdCountDownTimer? = null

    // Waits for the hint ad to become ready before offering double hints
    val doubleHintsDelayCountDown = object : CountDownTimer(7000L, 700L) {
        override fun onFinish() {
            if (!activityStarted) {
                cancel()
                return
            }
            if (isHintAdLoaded()) {
                doubleHintsCountDown.cancel()
                doubleHintsCountDown.start()
                cardAwardCtl2.setup(this@PaintingTaskActivity)
                cardAwardCtl2.start()
                pendingFlag = false
            }
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!activityStarted) {
                cancel()
                return
            }
            if (isHintAdLoaded()) {
                doubleHintsCountDown.cancel()
                doubleHintsCountDown.start()
                cardAwardCtl2.setup(this@PaintingTaskActivity)
                cardAwardCtl2.start()
                pendingFlag = false
                cancel()
            }
        }
    }

    /**
     * Only reacts when changed is true. It deactivates the group first. If the continue ad is
     * already loaded, it shows the ad and unlocks the picked group at once. Otherwise it locks the
     * adapter, requests the ad, remembers the group and starts groupUnlockCountDown, which
     * finishes the same unlock steps later.
     */
    val activatedGroupListener = object : PaintingTask.OnActivatedGroupChangedListener {
        override fun onActivatedGroupChanged(group: Int, changed: Boolean) {
            if (changed) {
                paintingTask?.setActivatedGroup(-1)
                val adapter = groupIdAdapter
                if (adapter.selectedGroupId != -1) {
                    adapter.selectedGroupId = -1
                    adapter.notifyDataSetChanged()
                }
                val locations = TaskFinishedWithRecommendListActivity.CONTINUE_AD_LOCATIONS
                if (AdManager.isAdLoaded(this@PaintingTaskActivity, "continue", locations)) {
                    AdManager.showAdIfLoaded(this@PaintingTaskActivity, "continue", locations, null)
                    EventTracker.logAdShown("unlockcolor")
                    paintingTask?.setNeedLockColor(false)
                    submitGroupList()
                    paintingTask?.setActivatedGroup(group)
                    val selectAdapter = groupIdAdapter
                    if (selectAdapter.selectedGroupId != group) {
                        selectAdapter.selectedGroupId = group
                        selectAdapter.notifyDataSetChanged()
                    }
                    val lockAdapter = groupIdAdapter
                    lockAdapter.isLocked = false
                    lockAdapter.notifyDataSetChanged()
                    taskView.invalidate()
                } else {
                    val lockAdapter = groupIdAdapter
                    lockAdapter.isLocked = true
                    lockAdapter.notifyDataSetChanged()
                    AdManager.loadAd(this@PaintingTaskActivity, "continue", locations, false)
                    pendingActivatedGroup = group
                    groupUnlockCountDown.start()
                }
            }
        }
    }

    /**
     * -1 means not looked up yet. A task with no brief keeps -1, so getTaskType repeats the
     * repository lookup on every call.
     */
    var cachedTaskType = -1
    /**
     * Copied from the brief when it loads.
     */
    var showGray = 0
    var animEffectEnabled = false
    /**
     * Holds the orientation last requested, so the settings listener only requests a new
     * orientation when it differs.
     */
    var currentOrientation = 1
    /**
     * True between onStart and onStop. The countdown timers check it on every tick and shut down
     * when it is false.
     */
    var activityStarted = false
    var activityResumed = false
    /**
     * Holds the auto save that requestAutoSave deferred while the exit save was running; an
     * immediate save clears it, and a later deferral replaces it.
     */
    var pendingSaveAction: (() -> Unit)? = null
    var bonusShown = false
    /**
     * Set when the store screen returns a reward and cleared by startRewardTimer, which lets
     * reward handlers tell whether a reward already arrived.
     */
    var rewardGranted = false
    /**
     * Only ever 0 or 1: showLoading raises it to 1 and hideLoading sets it back to 0, so nested
     * show calls do not stack.
     */
    var loadingDepth = 0
    /**
     * True from the start of the exit save until its onSaveFinished. While it is true,
     * requestAutoSave defers, and onDestroy keeps the recorder alive for the save.
     */
    var exitAdShowing = false

    /**
     * With unlimited hints the counter is hidden. A positive count is shown as a number, so 3
     * shows "3". Zero or less shows the ad label instead, and under lazy loading the hint ad is
     * requested then, unless it is already loaded.
     */
    fun updateHintRewardCount() {
        if (unlimitedHints) {
            tvHintRewardCount.visibility = View.GONE
        } else {
            val count = hintRewardCount
            if (count > 0) {
                tvHintRewardCount.text = count.toString()
            } else {
                tvHintRewardCount.text = getString(R.string.ad)
                if (AdLoadPolicy.lazyLoad && !isHintAdLoaded()) {
                    loadHintAd()
                }
            }
        }
    }

    final override fun isActivityResumed(): Boolean {
        return activityResumed
    }

    /**
     * loadingDepth is reset before anything else. If the loading item cannot hide yet, hiding
     * waits for its listener, and until then the view stays visible, so showLoading during that
     * gap does nothing.
     */
    final override fun hideLoading() {
        loadingDepth = 0
        if (loadingItem.canHideLoading) {
            loadingView.visibility = View.GONE
            loadingItem.stopLoading()
        } else {
            loadingItem.setHideLoadingListener {
                loadingView.visibility = View.GONE
                loadingItem.stopLoading()
            }
        }
    }

    /**
     * Shows only when the view is hidden and no show is counted, then sets up and starts the
     * loading item's animation.
     */
    final override fun showLoading() {
        if (!isLoadingVisible() && loadingDepth <= 0) {
            loadingView.visibility = View.VISIBLE
            loadingItem.setupViews(this)
            loadingItem.startLoading(this)
            loadingDepth++
        }
    }

    /**
     * The back interstitial is considered only after 5000 ms on screen and only for a loaded task
     * that is not Done. On the router path, shown stays true, so the interval is recorded without
     * the router's result. super.finish always runs afterwards.
     */
    final override fun finish() {
        if (System.currentTimeMillis() - startTimeMillis >= 5000L) {
            val task = paintingTask
            if (task != null && task.getExecuteStatus() != ExecuteStatus.Done) {
                var shown = true
                if (AdIntervalManager.canShow(this, "ad_exit_detail", true)) {
                    if (AdManager.useAdRouter("back")) {
                        AdSourceRouter.showAd("back")
                    } else {
                        shown = AdManager.showInterstitialAd(this, "back", exitAdLocationList, null)
                    }
                    if (shown) {
                        AdIntervalManager.onShown("ad_exit_detail")
                    }
                }
            }
        }
        super.finish()
    }

    /**
     * Adds the task id to a persisted string set once; a repeated id changes nothing, and only a
     * new id marks shared preferences dirty for sync. Ad-free users are skipped entirely.
     */
    fun markEnterAdShown(id: String) {
        if (!AdFreeState.isAdFree) {
            val set: HashSet<String> = PreferenceHelper.getStringSet(this, "prefTaskIdSetShownEnterAd")
            if (!set.contains(id)) {
                set.add(id)
                PreferenceHelper.putStringSet(this, "prefTaskIdSetShownEnterAd", set)
                DataSyncManager.markDirty(this, "type_shared_preference")
            }
        }
    }

    /**
     * Bounces the store icon up by the dimension's distance and back again. repeatCount 2 means
     * three runs of 333 ms each, after a 100 ms delay.
     */
    fun startIabAnimation() {
        if (iabAnimationDone) {
            return
        }
        iabAnimationDone = true
        val distance = resources.getDimension(R.dimen.iab_store_icon_animation_distance)
        val animator = ObjectAnimator.ofFloat(iabView, "translationY", 0.0f, -distance, 0.0f)
        animator.repeatCount = 2
        animator.duration = 333L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.startDelay = 100L
        animator.start()
    }

    /**
     * Targets the hint button for hint rewards, or the card-event counter when toCardEvent is
     * true. The counter exists only when collectingEnabled is true.
     */
    fun createRewardFlyAnimation(toCardEvent: Boolean): RewardFlyAnimation {
        val target: View = if (!toCardEvent) hintView else clCardEventItemCountContainer
        return RewardFlyAnimation(target, this, toCardEvent, 1)
    }

    /**
     * Resolves the type once and then keeps any value other than 0 or 1 out of callers' hands: a
     * cached -1 or, for example, 5 comes back as 0.
     */
    fun getTaskType(id: String): Int {
        if (cachedTaskType == -1) {
            cachedTaskType = PaintingTaskRepository.findTaskBrief(id)?.taskType ?: -1
        }
        val type = cachedTaskType
        return if (type != 0 && type != 1) 0 else type
    }

    /**
     * Uses dismissAllowingStateLoss because onStop also calls this, after the activity may have
     * saved its state. The pending auto-dismiss runnable is removed too.
     */
    fun dismissExitDialog() {
        exitDialog?.dismissAllowingStateLoss()
        exitDialog = null
        handler.removeCallbacks(dismissDialogRunnable)
    }

    /**
     * Sets the bar's max to the section count, so bar progress is counted in sections, while gift
     * thresholds use whole percent: 37 of 120 sections gives 37 * 100 / 120 = 30. The double-hints
     * gift is hidden at or past its threshold or with unlimited hints; below it, a hidden gift is
     * shown through a posted runnable. The card gift follows the same rule, but also needs
     * collecting enabled and an event that is not fully unlocked. Every path ends in
     * updateProgress.
     */
    fun setupGifts() {
        val task = paintingTask
        if (task != null) {
            progressBar.max = task.getSectionCount()
            progressBar.visibility = View.VISIBLE
            val percentage =
                if (task.getSectionCount() > 0) task.getExecutedSectionCount() * 100 / task.getSectionCount() else 0
            if (FeatureFlags.doubleHints) {
                val sharedPreferences = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                if (sharedPreferences.getBoolean("prefShowDoubleHints", true)) {
                    val doubleHintsProgress = FirebaseRemoteConfigManager.getInstance().getDoubleHintsProgress()
                    val cardAwardProgress = FirebaseRemoteConfigManager.getInstance().getCardAwardProgress()
                    val progress = percentage.toLong()
                    if (progress >= doubleHintsProgress) {
                        ivGift.visibility = View.GONE
                    } else if (!unlimitedHints) {
                        if (ivGift.visibility == View.GONE) {
                            progressBar.post(GiftShowRunnable(this, doubleHintsProgress, 1))
                            EventTracker.logSimpleEvent("DoubleHints_Gift_onCreate")
                        }
                    } else {
                        ivGift.visibility = View.GONE
                    }
                    if (progress >= cardAwardProgress) {
                        ivCardGift.visibility = View.GONE
                        updateProgress()
                        return
                    }
                    if (ivCardGift.visibility == View.GONE && collectingEnabled) {
                        val activateEvent = CardEventInfo.getActivateEvent()
                        if (!(activateEvent != null && activateEvent.isAllUnlocked) &&
                            FirebaseRemoteConfigManager.getInstance().isCardAwardEnabled()
                        ) {
                            progressBar.post(CardGiftShowRunnable(this, cardAwardProgress))
                        }
                    }
                    updateProgress()
                    return
                }
            }
            ivGift.visibility = View.GONE
            ivCardGift.visibility = View.GONE
        }
        updateProgress()
    }

    /* The hint button's (ViewClickDispatcher case 9) names for the members above. */
    val currentTask: PaintingTask? get() = paintingTask
    val doubleHintsDisabled: Boolean get() = unlimitedHints
    /**
     * Reports whether the hint ad is loaded, not whether a hint is on screen.
     */
    fun isHintShown(): Boolean = isHintAdLoaded()
    fun postReward(count: Int) = rewardNotifyView.show(count)
    fun showAdForReward(count: Int) = startRewardTimer(this, count)

    fun isLoadingVisible(): Boolean {
        return loadingView.visibility == View.VISIBLE
    }

    /**
     * Handles only request 101 with RESULT_OK. A make_reward result grants the default hint count
     * and takes precedence over merchandise; otherwise the merchandise's own hintCount is granted.
     * The grant is posted to the handler, so it runs after this callback returns.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val makeReward = data?.getBooleanExtra("make_reward", false) ?: false
            val merchandise: Merchandise? = data?.getParcelableExtra("merchandise_info")
            if (makeReward) {
                rewardGranted = true
                postHintReward(this, HintRewardManager.rewardHintCount)
            } else if (merchandise != null) {
                rewardGranted = true
                postHintReward(this, merchandise.hintCount)
            }
        }
    }

    /**
     * Ignored once an exit is under way. Without a task, or with zero sections, the default back
     * runs, and that check also keeps the later division safe. At 50% or more a confirm dialog
     * asks first: 60 of 100 sections shows it, while 49 of 100 exits directly.
     */
    final override fun onBackPressed() {
        if (exitRequested) {
            return
        }
        val task = paintingTask
        if (task != null && task.getSectionCount() != 0) {
            if (System.currentTimeMillis() - startTimeMillis <= 30000L) {
                val bundle = Bundle()
                bundle.putString("cardName", task.getId())
                EventTracker.logEvent(bundle, "PaintingTaskActivity_30sBack_onClick")
            }
            val percentage = task.getExecutedSectionCount() * 100 / task.getSectionCount()
            if (percentage >= 50) {
                val dialog = ExitConfirmDialog.newInstance(percentage)
                dialog.onConfirmListener = object : ExitConfirmDialog.Listener {
                    override fun onConfirm() {
                        exitPainting()
                    }
                }
                dialog.show(supportFragmentManager, "exit_detail_confirm")
            } else {
                exitPainting()
            }
        } else {
            super.onBackPressed()
        }
    }

    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The animation effect needs both normal performance mode and the thumbnail preference,
        // which defaults to the feature flag.
        animEffectEnabled = !PaintingApplication.lowPerformanceMode
        animEffectEnabled = animEffectEnabled && getSharedPreferences("misc_prefs", Context.MODE_PRIVATE).getBoolean("prefAnimEffectThumbnail", FeatureFlags.paintAnimEffect)
        currentOrientation = requestedOrientation
        val manager = FirebaseRemoteConfigManager.getInstance(applicationContext)
        // The remote-config default is cast to Boolean, so a missing or non-Boolean "auto_save"
        // default throws here.
        autoSave = manager.getBoolean("auto_save", manager.defaults["auto_save"] as Boolean)
        intent.getStringExtra(EXTRA_ID)
        // Must come before every findViewById below, which all look up views in this layout.
        setContentView(R.layout.activity_painting_task)
        rootLayout = findViewById(R.id.all)

        // The on-sale animation is only shown between Dec 1, 2021 and Jan 6, 2022
        val lvOnSale = findViewById<LottieAnimationView>(R.id.lv_on_sale)
        // Calendar.set leaves the millisecond field at the current time's value, so each bound can
        // be up to a second later than midnight.
        val saleStart = Calendar.getInstance().apply {
            set(2021, 11, 1, 0, 0, 0)
        }
        val saleEnd = Calendar.getInstance().apply {
            set(2022, 0, 6, 0, 0, 0)
        }
        val now = Date()
        val endTime = saleEnd.time
        val startTime = saleStart.time
        // Visible only when the start is strictly before now and now is strictly before the end;
        // being exactly on either bound hides it.
        lvOnSale.visibility = if (!now.before(endTime) || !startTime.before(now)) View.GONE else View.VISIBLE

        findViewById<AppCompatImageView>(R.id.iv_navigation)
            .setOnClickListener(NavigationClickListener(this, 8))
        ivSave = findViewById(R.id.iv_save)
        tvProgress = findViewById(R.id.tv_progress)
        progressBar = findViewById(R.id.progressbar)
        ivSettings = findViewById(R.id.iv_settings)
        iabView = findViewById(R.id.iab_btn_top)
        // Either the build flags or the remote-config switch can hide the store button; neither
        // check can make it visible again.
        if (FeatureFlags.disableIAB || PaintingApplication.hideIab) {
            iabView.visibility = View.GONE
        }
        if (!FirebaseRemoteConfigManager.getInstance().isIabEnabled()) {
            iabView.visibility = View.GONE
        }
        hintView = findViewById(R.id.hint_btn)
        taskView = findViewById(R.id.task_view)
        taskView.setTaskViewTouchListener(touchListener)
        taskView.setTaskViewStateChangedListener(stateListener)
        ivTouchAnimation = findViewById(R.id.iv_touch_animation)
        sectionRevealImage = findViewById(R.id.iv_section_reveal)
        resetScaleButton = findViewById(R.id.iv_reset_scale)
        resetScaleButton.setOnClickListener(ResetScaleClickListener(this, 8))
        rvGroupIdList = findViewById(R.id.group_id_list)
        if (!PaintingApplication.lowPerformanceMode) {
            // Looked up by resource name at runtime rather than by a generated id.
            colorDoneAnimationView =
                findViewById(resources.getIdentifier("color_done_animation_view", "id", packageName))
        }
        groupIdAdapter = GroupIdAdapter(this)
        rvGroupIdList.adapter = groupIdAdapter
        groupIdAdapter.onItemClickListener = GroupItemClickListener(this)
        groupIdLayoutManager = object : LinearLayoutManager(this) {}
        // Landscape configuration lists the color groups vertically, and any other orientation
        // lists them horizontally.
        groupIdLayoutManager.orientation =
            if (resources.configuration.orientation == 2) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        rvGroupIdList.layoutManager = groupIdLayoutManager
        loadingView = findViewById(R.id.loading)

        // The loading overlay goes up before the task exists and uses the preloaded item from the
        // application for its image and label.
        showLoading()
        val preloadItem = PaintingApplication.preloadItem
        val item = loadingItem
        // Wallpaper items resize the loading image to the item's size, converting each dimension
        // from dp to pixels.
        if (preloadItem.isWallpaper) {
            val ivLoadingImage = item.ivLoadingImage
            if (ivLoadingImage != null) {
                ivLoadingImage.layoutParams = ivLoadingImage.layoutParams?.apply {
                    val size = item.getLoadingImageSize()
                    width = DensityUtils.dpToPx(size[0]).toInt()
                    height = DensityUtils.dpToPx(size[1]).toInt()
                }
                ivLoadingImage.invalidate()
            }
        }
        item.loadUri(preloadItem)
        item.itemView?.setBackgroundResource(
            if (preloadItem.isWallpaper) R.drawable.task_list_item_border_loading_wallpaper
            else R.drawable.task_list_item_loading_border
        )
        val designerName = preloadItem.designerName
        // The "From" label is set only when the designer name is not empty.
        if (designerName != "") {
            item.tvLoadingImage?.text = "From $designerName"
        }

        hintView.setOnClickListener(ViewClickDispatcher(this, 9))
        hintView.setOnLongClickListener(HintLongClickListener(this, 0))
        stubPaintGuide = findViewById(R.id.stub_paint_guide)
        stubHintGuide = findViewById(R.id.stub_hint_guide)
        val stubCardEventCount = findViewById<ViewStub>(R.id.stub_card_event_count)
        // The counter stub is inflated only while collecting is enabled, and the card-event views
        // below exist only on this path.
        if (collectingEnabled) {
            stubCardEventCount.inflate()
            clCardEventItemCountContainer = findViewById(R.id.cl_card_event_item_count_container)
            tvCardEventItemCount = clCardEventItemCountContainer.findViewById(R.id.tv_item_count)

            // The event's top icon fills the tips image, the card image and the counter's
            // background; topPropsIconUrl keeps the URL for later use.
            CardEventInfo.getActivateEvent()?.also { event ->
                event.getTopPropsIcon()?.also { icon ->
                    ImageLoader.load(findViewById<AppCompatImageView>(R.id.iv_card_event_tips), icon, null)
                    ImageLoader.load(findViewById<AppCompatImageView>(R.id.iv_card), icon, null)

                    val container = clCardEventItemCountContainer
                    // Skips the background load when the container's context is no longer valid
                    // for Glide. DiskCacheStrategy.ALL keeps both the source and the decoded image
                    // on disk.
                    if (ContextUtils.isValidContext(container.context)) {
                        val target = BackgroundTarget(container)
                        @Suppress("UNCHECKED_CAST")
                        (GlideRequestUtils.applyOptions(
                            Glide.with(container.context).asDrawable().load(icon)
                        ) as RequestBuilder<Drawable>)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(target)
                    }

                    topPropsIconUrl = icon
                }
            }
            // Shows the saved item count of the active event, or 0 when no event is active.
            tvCardEventItemCount.text = getString(
                R.string.watch_ad_to_unlock_dialog_button_diamond_count,
                CardEventInfo.getActivateEvent()?.cardEventSaveInfo?.itemCount ?: 0
            )
        }

        ivGift = findViewById(R.id.iv_gift)
        ivCardGift = findViewById(R.id.iv_card_gift)
        clDoubleHints = findViewById(R.id.cl_double_hints)
        cardAwardView = findViewById(R.id.cl_card_award)
        clDoubleHints.setOnClickListener(DoubleHintsClickListener(this, 11))
        cardAwardView.setOnClickListener(CardAwardClickListener(this, 11))
        progressDoubleHints = findViewById(R.id.progress_double_hints)
        progressCardAward = findViewById(R.id.progress_card_award)

        ivSettings.setOnClickListener(SettingsClickListener(this, 13))
        EventTracker.logSimpleEvent("PaintingTaskActivity_Settings_onCreate")

        iabView.setOnClickListener(PaintingClickListener(this, 1))

        tvHintRewardCount = findViewById(R.id.tv_hint_reward_count)
        adView = findViewById(R.id.ad_view)
        lifecycle.addObserver(adView)
        // The listener list is shared, so additions and removals lock on the list itself;
        // onDestroy removes this listener the same way.
        synchronized(AdEnabledNotifier.instance.listeners) { AdEnabledNotifier.instance.listeners.add(bannerVisibilityListener) }
        rewardNotifyView = findViewById(R.id.reward_notify)
        stubPlayMusic = findViewById(R.id.stub_play_music)

        val id = intent.getStringExtra(EXTRA_ID) ?: "Null"
        if (TextUtils.isEmpty(id)) {
            finish()
        } else {
            System.currentTimeMillis()
            // The factory passes the task id to the view model. ViewModelProviders keeps the same
            // instance across configuration changes, so the task is not loaded again on rotation.
            paintingViewModel = ViewModelProviders.of(
                this,
                PaintingViewModelFactory(application, id)
            ).get(PaintingViewModel::class.java)
            paintingViewModel.getTask().observe(this, PaintingTaskObserver(0, this, id))

            hintRewardViewModel = ViewModelProviders.of(
                this,
                AppViewModelFactory(application, 1)
            ).get(HintRewardViewModel::class.java)
            // These observers keep hintRewardCount and unlimitedHints up to date; the call after
            // this block shows the initial values before the first emission.
            hintRewardViewModel.hintRewardCount.observe(this, HintRewardObserver(this, 7))
            hintRewardViewModel.hintRewardState.observe(this, HintStateObserver(this, 2))
        }
        updateHintRewardCount()

        if (FeatureFlags.extraTaskInfo) {
            intent.getStringExtra(EXTRA_ID)?.also { themeId ->
                ViewModelProvider(this, TaskInfoViewModelFactory(application, 0)).get(TaskInfoViewModel::class.java)
                    .getTaskInfo().observe(this, TaskInfoObserver(this, themeId))
            }
        }
        // Without lazy loading, the hint, continue, exit and finish ads are requested up front.
        if (!AdLoadPolicy.lazyLoad) {
            loadHintAd()
            AdManager.loadAd(this, "continue", TaskFinishedWithRecommendListActivity.CONTINUE_AD_LOCATIONS, false)
            AdManager.loadAd(this, "back", exitAdLocationList, false)
            AdManager.loadAd(this, "finish", finishAdLocationList, false)
        }
        // Fires once, 5000 ms after creation, unless onStop removes it first.
        handler.postDelayed(hintAdShowRunnable2, 5000L)

        // When the interval allows, the half-progress ad is preloaded here, so exitPainting can
        // find it ready at 50% or more.
        if (AdIntervalManager.canShow(this, "ad_half_progress", false)) {
            if (AdManager.useAdRouter("half_progress")) {
                AdSourceRouter.loadAd(this, "half_progress")
            } else {
                AdManager.requestAd(this, "half_progress", halfProgressAdLocationList, false)
            }
        }

        synchronized(AdStateRegistry.listeners) {
            AdStateRegistry.listeners.add(lifecycleHelper)
        }
        val taskId = intent.getStringExtra(EXTRA_ID) ?: "Null"
        from = intent.getStringExtra(EXTRA_FROM) ?: "Null"
        // Logs the open event each time the category LiveData emits; the category is added only
        // when it has a name, and cardName carries the tracker's suffix.
        TaskCategoryRepository.getCategory(taskId).observe(this,
            Observer<TaskCategory?> { category ->
                val categoryName = category?.categoryName
                val bundle = Bundle()
                if (categoryName != null) {
                    bundle.putString("category", categoryName)
                }
                bundle.putString("cardName", taskId + "_" + EventTracker.cardNameSuffix)
                bundle.putString("from", from)
                EventTracker.logEvent(bundle, "PaintingTaskActivity_onCreate")
            })

        // Only type 1 tasks log the wallpaper events; getTaskType turns every other value into 0.
        if (getTaskType(taskId) == 1) {
            val bundle = Bundle().also {
                it.putString("cardName", taskId)
                it.putString("from", from)
            }
            EventTracker.logEvent(bundle, "Wallpaper_Image_onClick")
            val wallpaperBundle = Bundle().also {
                it.putString("cardName", taskId)
            }
            EventTracker.logEvent(wallpaperBundle, "Wallpaper_PaintingTaskActivity_onCreate")
        }
        // Logs one event for each known source; unknown sources log nothing. For card, puzzle and
        // badge events, one event is logged per event whose resource list holds this task, so a
        // task shared by two events logs twice. Puzzle events count only when they come from the
        // server.
        when (from) {
            "voting" -> Bundle().apply {
                putString("cardName", taskId)
                EventTracker.logEvent(this, "VoteEvent_PaintingTask_onCreate")
            }
            "easter" -> Bundle().apply {
                putString("cardName", taskId)
                EventTracker.logEvent(this, "EasterEvent_PaintingTask_onCreate")
            }
            "constellations" -> Bundle().apply {
                putString("cardName", taskId)
                EventTracker.logEvent(this, "GachaEvent_PaintingTask_onCreate")
            }
            "badge_quest" -> Bundle().apply {
                putString("cardName", taskId)
                EventTracker.logEvent(this, "CollectionCategory_PaintingTask_onCreate")
            }
            "swim_event" -> Bundle().apply {
                putString("cardName", taskId)
                EventTracker.logEvent(this, "BikiniEvent_PaintingTask_onCreate")
            }
            "furious_racing" -> Bundle().apply {
                putString("cardName", taskId)
                EventTracker.logEvent(this, "RacingEvent_PaintingTask_onCreate")
            }
            "princess_event" -> Bundle().apply {
                putString("cardName", taskId)
                EventTracker.logEvent(this, "PrincessEvent_PaintingTask_onCreate")
            }
            "card_event" -> {
                CardEventInfo.getCardInfoMap().values.forEach { eventInfo ->
                    if (eventInfo.resList.orEmpty().map { it.id }.contains(taskId)) {
                        Bundle().also {
                            it.putString("cardName", taskId)
                            it.putString("eventKey", eventInfo.id.orEmpty())
                        }.also { bundle ->
                            EventTracker.logEvent(bundle, "CardEvent_PaintingTask_onCreate")
                        }
                    }
                }
            }
            "puzzle_event" ->
                PuzzleEventInfo.getPuzzleInfoMap().values
                    .filter { it.isFromServer() }.forEach { eventInfo ->
                        if (eventInfo.getResList().map { it.id }.contains(taskId)) {
                            Bundle().also {
                                it.putString("cardName", taskId)
                                it.putString("eventKey", eventInfo.getId().orEmpty())
                            }.also { bundle ->
                                EventTracker.logEvent(bundle, "PuzzleEvent_PaintingTask_onCreate")
                            }
                        }
                    }
            "badge_event" -> {
                BadgeEventInfo.getBadgeInfoMap().values.forEach { eventInfo ->
                    if (eventInfo.getResList().map { it.id }.contains(taskId)) {
                        Bundle().also {
                            it.putString("cardName", taskId)
                            it.putString("eventKey", eventInfo.getId().orEmpty())
                        }.also { bundle ->
                            EventTracker.logEvent(bundle, "BadgeEvent_PaintingTask_onCreate")
                        }
                    }
                }
            }
            "scratch_card_event" -> {
                EventTracker.logEvent(Bundle().apply {
                    putString("cardName", taskId)
                }, "HalloweenScratch_PaintingTask_onCreate")
            }
            "theme_detail" -> {
                Bundle().apply {
                    putString("themeKey", intent.getStringExtra(EXTRA_THEME_KEY).orEmpty())
                    putString("cardName", taskId)
                    EventTracker.logEvent(this, "Theme_PaintingTask_onCreate")
                }
            }
        }

        // The brief is read on an io thread and delivered on the main thread. onSubscribe keeps
        // the Disposable so onDestroy can cancel a load that has not finished.
        val briefSource = Single.fromCallable(TaskBriefLoader(taskId, 0)).subscribeOn(Schedulers.io())
        val mainScheduler = AndroidSchedulers.mainThread()
        briefSource.observeOn(mainScheduler).subscribe(
            object : SingleObserver<PaintingTaskBrief> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onError(e: Throwable) {
                    val exception = RuntimeException("PaintingTaskActivity, task is null: $taskId")
                    val configManager = FirebaseRemoteConfigManager.getInstance()
                    val ratio = configManager.getLong(
                        configManager.defaults["non_fatal_report_ratio"] as Long,
                        "non_fatal_report_ratio"
                    )
                    // Samples failure reports: the ratio is the chance out of 100, and zero or
                    // less counts as 100. A ratio of 25 beats nextInt(0, 100) for draws 0 to 24,
                    // so about a quarter of failures are recorded.
                    if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    }
                }

                override fun onSuccess(t: PaintingTaskBrief) {
                    showGray = t.showGray
                    musicName = t.music
                    // A Single delivers onSuccess at most once, so the stub is inflated at most
                    // once here; inflating it a second time would throw.
                    if (!musicName.isNullOrBlank()) {
                        if (MusicPlayer.isAvailable()) {
                            val view = stubPlayMusic.inflate()
                            playMusicButton = view as? PlayMusicButtonView
                            playMusicButton?.visibility = View.VISIBLE
                            playMusicButton?.setButtonOnClickListener(PaintingClickListener(this@PaintingTaskActivity, 0))
                        }
                    }

                    if (!t.music.isNullOrBlank()) {
                        val sharedPreferences = applicationContext
                            .getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                        // Autoplay needs both the global music preference, off by default, and the
                        // painting-music preference, on by default. Otherwise the button, if
                        // present, shows the suspended icon without a spinner.
                        if (sharedPreferences.getBoolean("prefPlayMusic", false) && sharedPreferences.getBoolean("prefPlayPaintingMusic", true)) {
                            startMusic()
                        } else {
                            playMusicButton?.let {
                                it.musicIcon.setImageResource(R.drawable.ic_music_suspend)
                                it.musicLoading.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        )

        // Records the first opening of a painting once and marks the preferences for sync.
        if (!PreferenceHelper.getBoolean(this, "prefStartPaintGuideShown", false)) {
            PreferenceHelper.putBoolean(this, "prefStartPaintGuideShown", true)
            DataSyncManager.markDirty(this, "type_shared_preference")
        }

        // Lets the preference listener react to setting changes while this screen exists.
        PreferenceHelper.getPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener)
        val journeyStage = intent.getIntExtra(EXTRA_JOURNEY_STAGE, 0)
        // Only a non-zero stage that JourneyStage recognises logs the journey event with its theme
        // name.
        if (journeyStage != 0) {
            JourneyStage.fromStage(journeyStage)?.also {
                Bundle().apply {
                    putString("extra_theme_name", it.themeName)
                    putString("cardName", taskId)
                    EventTracker.logEvent(this, "HalloweenJourney_PaintingTask_onCreate")
                }
            }
        }

        // Without an active card event this stays at 0.
        CardEventInfo.getActivateEvent()?.also { cardEventInfo ->
            cardEventRemaining = cardEventInfo.lotteryPropsNum - 100
        }
    }

    /**
     * Releases what onCreate set up. The recorder is kept while the exit save still runs. Timers,
     * animation controllers and the reward timer are stopped so their callbacks do not touch
     * released views. A running duration segment is closed, reported in whole seconds (95400 ms
     * reports 95), and the tracker is then reset to zero.
     */
    final override fun onDestroy() {
        super.onDestroy()
        AdStateRegistry.listeners.remove(lifecycleHelper)
        synchronized(AdEnabledNotifier.instance.listeners) { AdEnabledNotifier.instance.listeners.remove(bannerVisibilityListener) }
        if (!exitAdShowing) {
            disposableHolder?.release()
        }
        disposableHolder = null
        taskView.recycle()
        doubleHintsCountDown.cancel()
        hintDelayCtl.handler.removeCallbacks(hintDelayCtl.stopRunnable)
        hintDelayCtl.cancelled = true
        pendingTimer?.cancel()
        groupUnlockCountDown.cancel()
        durationTracker?.also { tracker ->
            intent.getStringExtra(EXTRA_ID)?.also { id ->
                if (tracker.state == "start") {
                    tracker.state = "stop"
                    tracker.duration = System.currentTimeMillis() - tracker.startTime + tracker.duration
                }
                val duration = tracker.duration / 1000
                val done = oneTimeDone
                Bundle().apply {
                    putString("cardName", id)
                    putLong("duration", duration)
                    putString("oneTimeDone", done.toString())
                }.also {
                    EventTracker.logEvent(it, "PaintingTaskActivity_Duration")
                }
                // The duration is also sent to Adjust when enabled, with every bundle value as a
                // string callback parameter.
                if (EventTracker.isAdjustEnabled()) {
                    val adjustBundle = Bundle().apply {
                        putString("cardName", id)
                        putString("duration", duration.toString())
                        putString("oneTimeDone", done.toString())
                    }
                    val event = AdjustEvent("PaintingTaskActivity_Duration")
                    for (key in adjustBundle.keySet()) {
                        event.addCallbackParameter(key, adjustBundle.getString(key))
                    }
                    Adjust.trackEvent(event)
                }
                tracker.state = "none"
                tracker.duration = 0L
                tracker.startTime = 0L
            }
        }
        applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            .unregisterOnSharedPreferenceChangeListener(preferenceListener)
        // Disposing stops a pending brief callback from inflating views or starting music after
        // destruction.
        disposable?.dispose()
        musicPlayer?.release()
    }

    /**
     * Adds the time since the last start to the total: pausing 40000 ms after a start adds 40000
     * to duration and leaves it stopped until onResume restarts it.
     */
    final override fun onPause() {
        super.onPause()
        activityResumed = false
        val tracker = durationTracker
        if (tracker != null && tracker.state == "start") {
            tracker.state = "stop"
            tracker.duration = System.currentTimeMillis() - tracker.startTime + tracker.duration
        }
        musicPlayer?.pause()
    }

    /**
     * The store bounce is attempted only once a task exists. Music resumes only if the
     * painting-music preference is still on.
     */
    final override fun onResume() {
        super.onResume()
        activityResumed = true
        // Immersive full screen while painting
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (paintingTask != null) {
            startIabAnimation()
        }
        durationTracker?.start()
        musicPlayer?.let {
            val sharedPreferences = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            if (sharedPreferences.getBoolean("prefPlayPaintingMusic", true)) {
                it.resume()
            }
        }
    }

    /**
     * activityStarted is set first, so timers started here see the screen as started. Any leftover
     * exit dialog is closed, its auto-dismiss is scheduled again, and an unfinished double-hints
     * wait resumes.
     */
    final override fun onStart() {
        super.onStart()
        activityStarted = true
        dismissExitDialog()
        handler.postDelayed(dismissDialogRunnable, HINT_TIMER_DELAY)
        if (pendingFlag) {
            doubleHintsDelayCountDown.start()
        }
    }

    /**
     * Saves when forced or when the recorder has changes, unless an exit save already owns saving.
     * The unthrottled auto save needs at least one painted section, but the enter-ad id is
     * recorded either way. The pending runnables and the hint-ad wait are cancelled; the
     * double-hints window is not cancelled here, but its next tick hides it because
     * activityStarted is false.
     */
    final override fun onStop() {
        super.onStop()
        activityStarted = false
        val needSave = exitDialogFlag || (disposableHolder?.hasChanges ?: false)
        if (needSave && !skipAutoSave) {
            val task = paintingTask
            if (task != null) {
                if (task.getExecutedSectionCount() > 0) {
                    requestAutoSave(this, false)
                }
                markEnterAdShown(task.getId())
            }
        }
        exitDialogFlag = false
        dismissExitDialog()
        handler.removeCallbacks(dismissDialogRunnable)
        handler.removeCallbacks(hintAdShowRunnable2)
        handler.removeCallbacks(delayedAdHandler)
        doubleHintsDelayCountDown.cancel()
        musicPlayer?.pause()
    }

    fun isHintAdLoaded(): Boolean {
        return AdManager.isAdLoaded(this, "hint", hintAdLocationList)
    }

    /**
     * Journey tasks open the finished screen with only the id, type, source, the transition extra
     * set to false and the stage. Every other task goes through newIntent with the theme extras,
     * which are empty strings when the intent lacks them.
     */
    fun openTaskFinished(taskId: String, type: Int) {
        val themeKey = intent.getStringExtra(EXTRA_THEME_KEY).orEmpty()
        val themeName = intent.getStringExtra(EXTRA_THEME_NAME).orEmpty()
        val themeBrief = intent.getStringExtra(EXTRA_THEME_BRIEF).orEmpty()
        val themePreview = intent.getStringExtra(EXTRA_THEME_PREVIEW).orEmpty()
        val moduleKey = intent.getStringExtra(EXTRA_MODULE_KEY).orEmpty()
        val journeyStage = intent.getIntExtra(EXTRA_JOURNEY_STAGE, 0)
        if (journeyStage != 0) {
            val finishedIntent = Intent(
                this, TaskFinishedWithRecommendListActivity::class.java
            ).apply {
                putExtra(EXTRA_ID, taskId)
                putExtra(EXTRA_TYPE, type)
                putExtra(EXTRA_FROM, from)
                putExtra(EXTRA_TRANSITION, false)
                putExtra(EXTRA_JOURNEY_STAGE, journeyStage)
            }
            startActivityWithBrandSafety(this, finishedIntent)
        } else {
            startActivityWithBrandSafety(
                this,
                TaskFinishedWithRecommendListActivity.newIntent(
                    this,
                    taskId,
                    from,
                    type,
                    themeKey,
                    themeName,
                    themeBrief,
                    themePreview,
                    moduleKey
                )
            )
        }
    }

    fun loadHintAd() {
        AdManager.loadAd(this, "hint", hintAdLocationList, true)
    }

    /**
     * The listener maps player states to the button: loading shows the play icon with a spinner,
     * play and resume show the play icon, and pause and stop show the suspended icon. The player
     * stays null when MusicPlayer is unavailable, but the music event is logged either way.
     */
    fun startMusic() {
        val listener = object : MusicPlayer.Listener {
            override fun onLoading() {
                playMusicButton?.let {
                    it.musicIcon.setImageResource(R.drawable.ic_music_play)
                    it.musicLoading.visibility = View.VISIBLE
                }
            }

            override fun onPause() {
                playMusicButton?.let {
                    it.musicIcon.setImageResource(R.drawable.ic_music_suspend)
                    it.musicLoading.visibility = View.GONE
                }
            }

            override fun onPlay() {
                playMusicButton?.let {
                    it.musicIcon.setImageResource(R.drawable.ic_music_play)
                    it.musicLoading.visibility = View.GONE
                }
            }

            override fun onResume() {
                playMusicButton?.let {
                    it.musicIcon.setImageResource(R.drawable.ic_music_play)
                    it.musicLoading.visibility = View.GONE
                }
            }

            override fun onStop() {
                playMusicButton?.let {
                    it.musicIcon.setImageResource(R.drawable.ic_music_suspend)
                    it.musicLoading.visibility = View.GONE
                }
            }
        }
        val player = if (!MusicPlayer.isAvailable()) {
            null
        } else {
            MusicPlayer(this, musicName, listener)
        }
        musicPlayer = player
        player?.start()
        val id = intent.getStringExtra(EXTRA_ID)
        val bundle = Bundle().also {
            it.putString("cardName", id)
        }
        EventTracker.logEvent(bundle, "PaintingTaskActivity_Music_onCreate")
    }

    /**
     * Shows loading and blocks further auto saves and back presses. At 50% or more it offers the
     * half-progress interstitial: the router path needs a cached ad, and the other path needs any
     * loaded location. Then it saves when there are changes and at least one painted section, and
     * onSaveFinished goes back or finishes depending on activityResumed. The percentage divides by
     * the section count, so callers must ensure it is non-zero, as onBackPressed does.
     */
    fun exitPainting() {
        val task = paintingTask
        if (task == null) {
            super.onBackPressed()
            return
        }

        showLoading()
        skipAutoSave = true
        exitRequested = true
        val saveListener = object : PaintingTaskRepository.OnSaveListener {
            override fun onSaveFinished(success: Boolean) {
                exitAdShowing = false
                hideLoading()
                if (activityResumed) {
                    callSuperOnBackPressed(this@PaintingTaskActivity)
                } else {
                    finish()
                }
            }
        }
        if (task.getExecutedSectionCount() * 100 / task.getSectionCount() >= 50) {
            if (AdIntervalManager.canShow(this, "ad_half_progress", true)) {
                val shown = if (AdManager.useAdRouter("half_progress")) {
                    if (AdCache.isReady("half_progress")) {
                        AdSourceRouter.showAd("half_progress")
                        true
                    } else {
                        false
                    }
                } else if (AdManager.isAnyAdLoaded(this, halfProgressAdLocationList)) {
                    AdManager.showInterstitialAd(this, "half_progress", halfProgressAdLocationList, null)
                } else {
                    false
                }
                if (shown) {
                    AdIntervalManager.onShown("ad_half_progress")
                    // Setting window animations to 0 removes the exit transition after the ad.
                    window.setWindowAnimations(0)
                    EventTracker.logAdShown("exit")
                }
            }
        }
        val needSave = exitDialogFlag || (disposableHolder?.hasChanges ?: false)
        if (needSave && task.getExecutedSectionCount() > 0) {
            // Set just before the save starts, so an auto save requested meanwhile is deferred and
            // onDestroy keeps the recorder.
            exitAdShowing = true
            PaintingViewModel.saveTask(paintingViewModel, task, disposableHolder, true, saveListener, true)
        } else {
            finish()
        }
        exitDialogFlag = false
        markEnterAdShown(task.getId())
    }

    /**
     * Syncs the adapter's selection and the counts for the active group, then scrolls to that
     * group's position. An active group that is not in the list, such as -1, causes no scroll, and
     * an empty list returns before searching.
     */
    fun updateActivatedGroup() {
        val task = paintingTask ?: return
        val activatedGroup = task.getActivatedGroup()
        val groupSectionCount = task.getGroupSectionCount(activatedGroup)
        val groupExecutedCount = task.getGroupExecutedCount(activatedGroup)
        if (groupIdAdapter.selectedGroupId != activatedGroup) {
            groupIdAdapter.selectedGroupId = activatedGroup
            groupIdAdapter.notifyDataSetChanged()
        }
        groupIdAdapter.groupSectionCount = groupSectionCount
        groupIdAdapter.groupExecutedCount = groupExecutedCount
        groupIdAdapter.notifyDataSetChanged()
        val groupList: List<GroupItem> = task.getGroupList()
        if (groupList.isEmpty()) return
        val activeItem = groupList.find {
            it.groupId == activatedGroup
        }
        val index = if (activeItem == null) -1 else groupList.indexOf(activeItem)
        if (index != -1) {
            rvGroupIdList.smoothScrollToPosition(index)
        }
    }

    /**
     * Under lazy loading, the finish ad is requested once fewer than three groups are listed, for
     * example two, provided the interval allows it and the ad is not already loaded.
     */
    fun submitGroupList() {
        val task = paintingTask ?: return
        val groupList = task.getGroupList()
        groupIdAdapter.submitList(groupList)
        if (AdLoadPolicy.lazyLoad && groupList.size < 3 &&
            AdIntervalManager.canShow(this, "ad_finish_detail", false) &&
            !AdManager.isAdLoaded(this, "finish", finishAdLocationList)
        ) {
            AdManager.loadAd(this, "finish", finishAdLocationList, false)
        }
    }

    /**
     * Bar progress is in sections, matching the max set in setupGifts, while the label is in whole
     * percent: 1 of 300 sections computes 0 and is shown as 1. A zero section count makes the
     * division throw, and the catch reports a sample of those failures and uses 0.
     */
    fun updateProgress() {
        val task = paintingTask ?: return
        progressBar.progress = task.getExecutedSectionCount()

        val progress = Ref.IntRef()
        progress.element = try {
            task.getExecutedSectionCount() * 100 / task.getSectionCount()
        } catch (e: Exception) {
            val exception = RuntimeException("setupProgress id=${task.getId()}", e)
            val configManager = FirebaseRemoteConfigManager.getInstance()
            val ratio = configManager.getLong(
                configManager.defaults["non_fatal_report_ratio"] as Long,
                "non_fatal_report_ratio"
            )
            if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
            0
        }
        val doubleHintsProgress = FirebaseRemoteConfigManager.getInstance().getDoubleHintsProgress()
        val cardAwardProgress = FirebaseRemoteConfigManager.getInstance().getCardAwardProgress()
        // show 1% instead of 0%
        if (progress.element == 0 && task.getExecutedSectionCount() != 0) progress.element = 1
        tvProgress.text = getString(R.string.n_percentage, progress.element)
        progressBar.post(ProgressUpdateRunnable(29, this, progress))

        if (!FeatureFlags.doubleHints) return
        val sharedPreferences = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        if (!sharedPreferences.getBoolean("prefShowDoubleHints", true)) return

        // At or past the threshold, the gift turns into the open animation: show for 500 ms, then
        // two pulses down to 0.84 scale over 2000 ms after a 500 ms delay, then a 500 ms hide,
        // with the background light turning half a circle every 2000 ms for as long as it is
        // visible. Within 20 points below the threshold the gift shakes instead: with a threshold
        // of 60, progress of 45 shakes.
        if (ivGift.visibility == View.VISIBLE) {
            val current = progress.element.toLong()
            if (current >= doubleHintsProgress) {
                hintDelayCtl.handler.removeCallbacks(hintDelayCtl.stopRunnable)
                hintDelayCtl.cancelled = true
                cardAwardCtl.cancelled = true
                ivGift.visibility = View.GONE
                val controller = doubleHintsCtl
                controller.ivGift = findViewById(R.id.iv_gift)
                controller.clContainer = findViewById(R.id.cl_double_hints_animation)
                controller.clDoubleHints = findViewById(R.id.cl_double_hints)
                controller.openGiftView = findViewById<DoubleHintsOpenGiftView>(R.id.open_gift_lottie_animation)
                controller.bgLight = findViewById(resources.getIdentifier("bg_light", "id", packageName))
                WeakReference(this)
                controller.onFinishListener = DoubleHintsFinishListener(this)
                controller.cancelled = false
                controller.bgLight?.let { bgLight ->
                    val animation: Animation = RotateAnimation(
                        0.0f, 180.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    animation.duration = 2000L
                    animation.interpolator = LinearInterpolator()
                    animation.repeatCount = -1
                    bgLight.startAnimation(animation)
                }
                val showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                val scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.84f, 1.0f, 0.84f, 1.0f)
                val hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
                controller.clContainer.visibility = View.VISIBLE
                val showX = Ref.FloatRef()
                val showY = Ref.FloatRef()
                val showWidth = Ref.FloatRef()
                val showHeight = Ref.FloatRef()
                showAnimator.addUpdateListener(DoubleHintsShowUpdateListener(controller, showX, showY, showWidth, showHeight))
                showAnimator.addListener(DoubleHintsShowEndListener(controller, scaleAnimator))
                showAnimator.duration = 500L
                scaleAnimator.addUpdateListener(ScaleUpdateListener(controller, 1))
                scaleAnimator.addListener(DoubleHintsScaleEndListener(controller, hideAnimator))
                scaleAnimator.startDelay = 500L
                scaleAnimator.duration = 2000L
                val hideX = Ref.FloatRef()
                val hideY = Ref.FloatRef()
                val hideWidth = Ref.FloatRef()
                val hideHeight = Ref.FloatRef()
                hideAnimator.addUpdateListener(DoubleHintsHideUpdateListener(controller, hideX, hideY, hideWidth, hideHeight))
                hideAnimator.addListener(DoubleHintsHideEndListener(controller))
                hideAnimator.duration = 500L
                showAnimator.start()

                val percentage = FirebaseRemoteConfigManager.getInstance().getDoubleHintsProgress()
                Bundle().apply {
                    putString("progress", "$percentage%")
                    EventTracker.logEvent(this, "DoubleHints_Icon_onCreate")
                }
            } else if (current >= doubleHintsProgress - 20) {
                val shakeController = hintDelayCtl
                shakeController.ivGift = findViewById(R.id.iv_gift)
                // Swings the gift to 10, back through 0 to -10, and back to 0; repeatCount 3 gives
                // four runs of 300 ms each.
                val animator = ValueAnimator.ofFloat(0.0f, 10.0f, 0.0f, -10.0f, 0.0f)
                shakeController.animator = animator
                animator.addUpdateListener(GiftShakeUpdateListener(shakeController, 3))
                shakeController.animator.addListener(GiftShakeEndListener(shakeController))
                shakeController.animator.interpolator = LinearInterpolator()
                shakeController.animator.repeatCount = 3
                shakeController.animator.duration = 300L
                hintDelayCtl.cancelled = false
                hintDelayCtl.animator.start()
            }
        }
        // Shown once progress reaches the card threshold while collecting is enabled and the event
        // is not fully unlocked. It stops the gift shake and cancels the double-hints controller,
        // then runs show for 500 ms, a full 360-degree spin over 2500 ms after a 500 ms delay, and
        // a 500 ms hide.
        if (ivCardGift.visibility == View.VISIBLE && progress.element >= cardAwardProgress && collectingEnabled) {
            val activateEvent = CardEventInfo.getActivateEvent()
            if (!(activateEvent != null && activateEvent.isAllUnlocked)) {
                hintDelayCtl.handler.removeCallbacks(hintDelayCtl.stopRunnable)
                hintDelayCtl.cancelled = true
                doubleHintsCtl.cancelled = true
                ivCardGift.visibility = View.GONE
                val award = cardAwardCtl
                val remaining = cardEventRemaining
                award.ivGift = findViewById(R.id.iv_gift)
                award.clContainer = findViewById(R.id.cl_card_award_animation)
                award.clCardAward = findViewById(R.id.cl_card_award)
                award.bgLight = findViewById(resources.getIdentifier("bg_light", "id", packageName))
                award.ivBg = findViewById(R.id.iv_bg)
                award.cardEventCountTV = findViewById(R.id.tv_card_event_count)
                award.cardEventCountTipTV = findViewById(R.id.tv_card_count_tip)
                award.cardEventCountTV.text = "x$remaining"
                award.cardEventCountTipTV.text = "x$remaining"
                WeakReference(this)
                award.onFinishListener = CardAwardFinishListener(this)
                award.cancelled = false
                award.bgLight?.let { bgLight ->
                    val animation: Animation = RotateAnimation(
                        0.0f, 180.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    animation.duration = 2000L
                    animation.interpolator = LinearInterpolator()
                    animation.repeatCount = -1
                    bgLight.startAnimation(animation)
                }
                val showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                val rotateAnimator = ValueAnimator.ofFloat(0.0f, 360.0f)
                val hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
                rotateAnimator.interpolator = LinearInterpolator()
                award.clContainer.visibility = View.VISIBLE
                val showX = Ref.FloatRef()
                val showY = Ref.FloatRef()
                val showWidth = Ref.FloatRef()
                val showHeight = Ref.FloatRef()
                showAnimator.addUpdateListener(CardAwardShowUpdateListener(award, showX, showY, showWidth, showHeight))
                showAnimator.addListener(CardAwardShowEndListener(award, rotateAnimator))
                showAnimator.duration = 500L
                rotateAnimator.addUpdateListener(RotationUpdateListener(award, 6))
                rotateAnimator.addListener(CardAwardRotateEndListener(award, hideAnimator))
                rotateAnimator.startDelay = 500L
                rotateAnimator.duration = 2500L
                val hideX = Ref.FloatRef()
                val hideY = Ref.FloatRef()
                val hideWidth = Ref.FloatRef()
                val hideHeight = Ref.FloatRef()
                hideAnimator.addUpdateListener(CardAwardHideUpdateListener(award, hideX, hideY, hideWidth, hideHeight))
                hideAnimator.addListener(CardAwardHideEndListener(award))
                hideAnimator.duration = 500L
                showAnimator.start()

                CardEventInfo.getActivateEvent()?.id?.also {
                    Bundle().apply {
                        putString("progress", it)
                        EventTracker.logEvent(this, "CardPropsReward_Icon_onCreate")
                    }
                }
            }
        }
        // Runs last, so unlimited hints hide the double-hints gift after any of the branches
        // above.
        if (unlimitedHints) {
            ivGift.visibility = View.GONE
        }
    }

    /**
     * Every touch is first passed to DetectTouchUtils and is then dispatched as usual.
     */
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        DetectTouchUtils.activityOnTouch("bolts", me)
        return super.dispatchTouchEvent(me)
    }

    /**
     * Calls the base back handling directly, skipping this class's onBackPressed override;
     * callSuperOnBackPressed uses it after the exit save, so the confirm logic does not run again.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    companion object {
        const val EXTRA_ID = "extra_id"
        const val EXTRA_FROM = "from"
        /**
         * Delay used for dismissDialogRunnable after each onStart.
         */
        private const val HINT_TIMER_DELAY = 15000L
        private const val EXTRA_THEME_KEY = "extra_theme_key"
        private const val EXTRA_MODULE_KEY = "extra_module_key"
        private const val EXTRA_THEME_NAME = "extra_theme_name"
        private const val EXTRA_THEME_BRIEF = "extra_theme_brief"
        private const val EXTRA_THEME_PREVIEW = "extra_theme_preivew"
        private const val EXTRA_JOURNEY_STAGE = "extra_journey_stage"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_TRANSITION = "extra_transition"

        /**
         * These location lists are built once, when the companion object is first loaded, and are
         * shared by every instance.
         */
        @JvmField
        val hintAdLocationList: List<AdLocation> = AdLocationLists.create("ad_location_hint")

        @JvmField
        val exitAdLocationList: List<AdLocation> = AdLocationLists.create("ad_location_exit_detail")

        @JvmField
        val finishAdLocationList: List<AdLocation> = AdLocationLists.create("ad_location_finish_detail")

        @JvmField
        val halfProgressAdLocationList: List<AdLocation> = AdLocationLists.create("ad_location_half_progress")

        @JvmStatic
        fun callSuperOnBackPressed(activity: PaintingTaskActivity) {
            activity.superOnBackPressed()
        }

        /**
         * A normal, non-exit save whose result goes to a TaskSaveCallback for this task id.
         */
        @JvmStatic
        fun saveTask(activity: PaintingTaskActivity, task: PaintingTask, taskId: String) {
            PaintingViewModel.saveTask(
                activity.paintingViewModel, task, activity.disposableHolder, false,
                TaskSaveCallback(activity, taskId), true
            )
        }

        // Auto saves are throttled to once every 30 seconds and deferred while an exit save is running
        @JvmStatic
        fun requestAutoSave(activity: PaintingTaskActivity, throttled: Boolean) {
            val action = AutoSaveAction(activity, throttled)
            if (throttled) {
                if (!activity.autoSave) {
                    return
                }
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - activity.lastAutoSaveTime < 30000L) {
                    return
                }
                activity.lastAutoSaveTime = currentTimeMillis
            }
            if (!activity.exitAdShowing) {
                activity.pendingSaveAction = null
                action.invoke()
            } else {
                activity.pendingSaveAction = action
            }
        }

        @JvmStatic
        fun postHintReward(activity: PaintingTaskActivity, count: Int) {
            // Posted rather than run directly, so the reward is applied on the handler's thread
            // after the current callback returns.
            activity.handler.post(HintRewardRunnable(count, activity, false))
        }

        @JvmStatic
        fun startRewardTimer(activity: PaintingTaskActivity, count: Int) {
            // Clears rewardGranted before the timer starts; the previous timer, if any, is
            // replaced without being cancelled here.
            activity.rewardGranted = false
            val callback = RewardTimerCallback(count, activity, false)
            activity.pendingTimer = AdManager.createAdTimer(activity, null, callback)
        }

        /**
         * Carries no theme extras, so openTaskFinished reads them as empty strings; the non-zero
         * stage sends completion down the journey branch.
         */
        fun newJourneyIntent(context: Context, journeyStage: Int, id: String): Intent {
            return Intent(context, PaintingTaskActivity::class.java).apply {
                putExtra(EXTRA_ID, id)
                putExtra(EXTRA_FROM, "journey")
                putExtra(EXTRA_JOURNEY_STAGE, journeyStage)
            }
        }

        /**
         * JvmOverloads gives Java callers overloads for the default theme arguments. A null from
         * is stored as a null extra, which onCreate turns into "Null".
         */
        @JvmOverloads
        fun newIntent(
            context: Context, id: String, from: String?, themeKey: String = "",
            themeName: String = "", themeBrief: String = "", themePreview: String = "",
            moduleKey: String = ""
        ): Intent {
            return Intent(context, PaintingTaskActivity::class.java).apply {
                putExtra(EXTRA_ID, id)
                putExtra(EXTRA_FROM, from)
                putExtra(EXTRA_THEME_KEY, themeKey)
                putExtra(EXTRA_MODULE_KEY, moduleKey)
                putExtra(EXTRA_THEME_NAME, themeName)
                putExtra(EXTRA_THEME_BRIEF, themeBrief)
                putExtra(EXTRA_THEME_PREVIEW, themePreview)
            }
        }

        /**
         * A null intent is ignored. DetectTouchUtils' sibling BrandSafetyUtils sees the intent
         * before the activity starts.
         */
        @JvmStatic
        fun startActivityWithBrandSafety(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }
}
