/*
 * Shows the screen that follows a completed painting. It has a header with the finished picture, a
 * section-by-section replay, and save, share, video and wallpaper actions, with a grid of
 * recommended pictures below. onCreate records finish counts and events and builds the list. It
 * leaves most wiring to onHeaderBound, which binds header views, observes the task, billing,
 * diamond and unlock view models, and may show a finish interstitial. Save and share ask for
 * storage permission and may wait for an interstitial through pendingAction before running Rx
 * jobs. Continue and back go through onContinue to an ad or to navigateNext, which ends with
 * finish().
 */
package com.norsalix.art.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvonix.lib.AchievementObserver
import com.ixvonix.lib.AchievementViewModel
import com.ixvonix.lib.AchievementViewModelFactory
import com.ixvonix.lib.ActivityClickListener
import com.ixvonix.lib.AdTicketViewModel
import com.ixvonix.lib.AdTicketViewModelFactory
import com.ixvonix.lib.AdFrequencyController
import com.ixvonix.lib.AdHelper
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.AdLocation
import com.ixvonix.lib.AdLocationLists
import com.ixvonix.lib.AdState
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.AppViewModelFactory
import com.ixvonix.lib.BillingStateObserver
import com.ixvonix.lib.BillingViewModel
import com.ixvonix.lib.BundleFactory
import com.ixvonix.lib.ClickActionListener
import com.ixvonix.lib.CloseOrVideoClickListener
import com.ixvonix.lib.CommonUtils
import com.ixvonix.lib.Constellation
import com.ixvonix.lib.ConstellationFinishDialog
import com.ixvonix.lib.ConsumeClickListener
import com.ixvonix.lib.ContextUtils
import com.ixvonix.lib.ContinueAdCallback
import com.ixvonix.lib.ContinueClickListener
import com.ixvonix.lib.HideViewOnAnimationEnd
import com.ixvonix.lib.DeviceUtils
import com.ixvonix.lib.DiamondAnimatorListener
import com.ixvonix.lib.DiamondCountObserver
import com.ixvonix.lib.DiamondViewModel
import com.ixvonix.lib.DiamondViewModelFactory
import com.ixvonix.lib.DownloadClickListener
import com.ixvonix.lib.EnterTransitionListener
import com.ixvonix.lib.FileUtils
import com.ixvonix.lib.FinishAdCallback
import com.ixvonix.lib.GestureTouchListener
import com.ixvonix.lib.GifExportSource
import com.ixvonix.lib.GifShareSource
import com.ixvonix.lib.GridSpacingItemDecoration
import com.ixvonix.lib.HintAnimationListener
import com.ixvonix.lib.HolidayEventManager
import com.ixvonix.lib.ImageShareSource
import com.ixvonix.lib.IndexedActionRunnable
import com.ixvonix.lib.IndexedTaskRunnable
import com.ixvonix.lib.InterstitialAdManager
import com.ixvonix.lib.JourneyStageInfo
import com.ixvonix.lib.LeaveMessageWatcher
import com.ixvonix.lib.LegacyPrefs
import com.ixvonix.lib.LottieCompositionListener
import com.ixvonix.lib.LottieFailureListener
import com.ixvonix.lib.LottieImageAssetDelegate
import com.ixvonix.lib.MediationAdManager
import com.ixvonix.lib.MoreFeaturesOrShareClickListener
import com.ixvonix.lib.OpenRecommendTaskAction
import com.ixvonix.lib.PaintingFrameRenderer
import com.ixvonix.lib.PendingUnlockAction
import com.ixvonix.lib.PermissionUtils
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.PreviewPostRunnable
import com.ixvonix.lib.PreviewStateRunnable
import com.ixvonix.lib.PurchaseStateObserver
import com.ixvonix.lib.RateUsManager
import com.ixvonix.lib.RecommendListAdapter
import com.ixvonix.lib.RecommendTaskListViewModel
import com.ixvonix.lib.RecommendTaskListViewModelFactory
import com.ixvonix.lib.RecommendTasksObserver
import com.ixvonix.lib.Repositories
import com.ixvonix.lib.RewardViewModel
import com.ixvonix.lib.ShareGifObserver
import com.ixvonix.lib.ShareImageObserver
import com.ixvonix.lib.StoryEventRepository
import com.ixvonix.lib.StoryEventViewModel
import com.ixvonix.lib.SwimEventViewModel
import com.ixvonix.lib.SwimRewardDialog
import com.ixvonix.lib.SwimViewModelFactory
import com.ixvonix.lib.TaskDetailViewModel
import com.ixvonix.lib.TaskDetailViewModelFactory
import com.ixvonix.lib.TaskFinishJob
import com.ixvonix.lib.TaskInfoObserver
import com.ixvonix.lib.TaskInfoViewModel
import com.ixvonix.lib.TaskInfoViewModelFactory
import com.ixvonix.lib.TaskLoadObserver
import com.ixvonix.lib.TaskLoadSource
import com.ixvonix.lib.TaskObserver
import com.ixvonix.lib.TaskShareViewModel
import com.ixvonix.lib.TaskShareViewModelFactory
import com.ixvonix.lib.TaskStateObserver
import com.ixvonix.lib.ToastUtil
import com.ixvonix.lib.UnlockTaskViewModel
import com.ixvonix.lib.UnlockTasksObserver
import com.ixvonix.lib.VideoEncoder
import com.ixvonix.lib.VideoOrDiamondClickListener
import com.ixvonix.lib.WallpaperOrShareClickListener
import com.ixvonix.lib.WallpaperOrWatermarkClickListener
import com.norsalix.art.PaintingApplication
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.BadgeEventInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.CollectDialogViewModel
import com.norsalix.art.model.CollectDialogViewModelFactory
import com.norsalix.art.model.ConstellationInfo
import com.norsalix.art.model.Group
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.PuzzleEventInfo
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.ItemClickCollectView
import com.norsalix.art.view.LoadingView
import com.norsalix.art.view.RewardNotifyView
import com.norsalix.art.view.WallpaperRecommendListGridLayoutManager
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * Most view fields stay null until the adapter binds its header, so any code that touches header
 * views must allow for null until onHeaderBound has run.
 */
class TaskFinishedWithRecommendListActivity : BaseActivity() {

    /**
     * Holds the finished bitmap that setPreviewImage loads. get() can return null once memory is
     * reclaimed. The video job turns that null into a "bitmap is null" error, and onDestroy
     * recycles the bitmap if it is still present.
     */
    var finishImageRef: WeakReference<Bitmap>? = null
    var ivTagLabel: AppCompatImageView? = null
    var ivWatermark: AppCompatImageView? = null
    var ivVideoController: AppCompatImageView? = null
    var tvDiamondCount: AppCompatTextView? = null
    var animDiamondCount: AppCompatTextView? = null
    var ivHintLight: ImageView? = null
    var hintAnimationLayout: RelativeLayout? = null
    var tvHintCount: AppCompatTextView? = null
    var tvFloatingContinue: AppCompatTextView? = null
    var wholeScreenMask: View? = null
    var wallpaperHeaderLayout: ConstraintLayout? = null
    var wallpaperScrollHelper: View? = null
    /**
     * Assigned in onCreate before the adapter is attached. Gestures on the wallpaper scroll helper
     * are forwarded to it as scrolls and flings.
     */
    lateinit var rvFinishWithRecommendTaskList: RecyclerView
    /**
     * Assigned near the end of onCreate. While it is visible, onBackPressed ignores back presses;
     * prepareForSave shows it and restoreAfterSave hides it.
     */
    lateinit var loadingAdView: LoadingView
    lateinit var collectView: ItemClickCollectView
    var recommendAdapter: RecommendListAdapter? = null
    var rewardMask: View? = null
    var badgeQuestGuide: View? = null
    var ivGifCongratulations: AppCompatImageView? = null
    /**
     * Assigned only in onHeaderBound, and only when extra_id is non-empty. onRecommendTaskClick
     * calls it, so the header must have bound before a recommendation is tapped.
     */
    lateinit var model: TaskDetailViewModel
    lateinit var billingViewModel: BillingViewModel
    lateinit var diamondViewModel: DiamondViewModel
    var rewardViewModel: RewardViewModel? = null
    lateinit var recommendTaskListViewModel: RecommendTaskListViewModel
    lateinit var unlockTaskViewModel: UnlockTaskViewModel
    var billingViewModelAlt: BillingViewModel? = null
    var taskBrief: PaintingTaskBrief? = null
    var paintingTask: PaintingTask? = null
    /**
     * Index in previewSectionList of the next section the timer draws. It is advanced on the timer
     * thread and stopPreviewAnimation does not reset it, so a restart from onStart continues from
     * the same place.
     */
    var previewSectionIndex = 0
    /**
     * startPreviewAnimation requires it to be non-null; onDestroy releases it and sets it to null.
     */
    var previewRenderer: PaintingFrameRenderer? = null
    /**
     * Section ids replayed in order, one per timer tick. The list size also sets the tick interval
     * in startPreviewAnimation.
     */
    var previewSectionList = ArrayList<Int>()
    var pendingScrollY = 0
    var clContainer: ConstraintLayout? = null
    var shareDisposable: Disposable? = null
    var downloadDisposable: Disposable? = null
    var ivHeader: AppCompatImageView? = null
    var ivPreviewBg: AppCompatImageView? = null
    var downloadProgress: ProgressBar? = null
    var lottiePreview: LottieAnimationView? = null
    var ivDownloadVideo: AppCompatImageView? = null
    /**
     * One of the gates in startPreviewAnimation. onActivityResult sets it back to true for request
     * 1001 with RESULT_OK.
     */
    var previewEnabled = true
    /**
     * Acts as the cancel flag for the video render loop, which checks it before every frame.
     * onPause and onDestroy set it false, and the loop then releases encoder and renderer and
     * returns without emitting.
     */
    var isLoadingVideo = false
    var tvContinue: AppCompatTextView? = null
    /**
     * Set once a video has been rendered. It lets downloadPainting share the cached file again,
     * and it keeps onPause from deleting that file.
     */
    var videoReady = false
    var loadingContinueView: View? = null
    /**
     * Keeps a second preview timer from being scheduled. stopPreviewAnimation and the timer's
     * final tick both clear it.
     */
    var isPreviewRunning = false
    var tvMoreFeatures: AppCompatTextView? = null
    /**
     * Set by onStop when it interrupted a running preview, so that onStart starts the preview
     * again.
     */
    var resumePreviewOnStart = false
    var tvSetAsWallpaper: AppCompatTextView? = null
    var previewTimer: Timer? = null
    var ivDownload: AppCompatImageView? = null
    var downloadRequested = false
    var tvDownload: AppCompatTextView? = null
    var shareRequested = false
    var ivShare: AppCompatImageView? = null
    /**
     * Lets checkDailyQuest do its work at most once per activity instance.
     */
    var dailyQuestChecked = false
    var tgCardLayout: ConstraintLayout? = null
    var moduleKey: String? = null
    var etLeaveMessage: AppCompatEditText? = null
    var nextTaskBrief: PaintingTaskBrief? = null
    var tvShare: AppCompatTextView? = null
    var group: Group? = null
    var tvDownloadVideo: AppCompatTextView? = null
    /**
     * Switches to the animated branches: the Lottie preview is shown without parsing, download
     * exports a GIF, and share sends the task's animated GIF.
     */
    var isAnimatedTask = false
    var ivPreviewAnimation: AppCompatImageView? = null
    /**
     * Set in onHeaderBound when the finish ad is allowed but was not shown at that point. While it
     * is true, showFinishAd tries the finish ad before falling back to the continue ad.
     */
    var canShowFinishAd = false
    var ivPreviewMask: AppCompatImageView? = null
    var taskSource = ""
    @JvmField
    var dailyQuestLayout: ConstraintLayout? = null
    var extraInfo = ""
    /**
     * Ids for which onRecommendTaskClick returns at once without opening anything; insertion order
     * is kept.
     */
    val shownTaskIds = LinkedHashSet<String>()
    /**
     * When true, recommended pictures open directly, with no unlock check and no ad.
     */
    var isPremiumUser = false
    /**
     * Set only after showFinishAd actually displayed a continue ad. The next onStart then calls
     * navigateNext instead of resuming the preview.
     */
    var pendingRedirect = false
    var countDownTimer: CountDownTimer? = null
    var pendingTaskBrief: PaintingTaskBrief? = null
    /**
     * onRecommendTaskClick matches each entry's taskId against the tapped brief's id to decide
     * whether a non-premium user can open it without an ad.
     */
    var unlockedTaskInfos = ArrayList<UnlockTaskInfo>()
    /**
     * True when this task id equals the stored greeting-card task id. It enables the leave-message
     * header, the watermark change during saves, and the extra type/sign analytics fields.
     */
    var isEasterCard = false
    var isCardSaved = false
    /**
     * Records that prepareForSave moved the watermark and changed its image, so restoreAfterSave
     * undoes that only when it actually happened.
     */
    var watermarkShrunk = false
    /**
     * Value of the "from" extra. "gallery" and the two my_works values take the preference-only
     * branch of navigateNext. "journey" makes onContinue skip the ad even when module data is
     * missing.
     */
    var fromSource = ""
    var hasLoggedScroll = false
    var hasShownGuide = false
    /** Set once an unlock ad was shown for a recommended picture. */
    var skipUnlockCheck = false
    /**
     * Created on first access, from AdTicketViewModelFactory, and scoped to this activity.
     */
    val adTicketViewModel: AdTicketViewModel by lazy {
        ViewModelProvider(this, AdTicketViewModelFactory(application, 0)).get(AdTicketViewModel::class.java)
    }
    /**
     * Installed as the adapter's taskClickListener at the very end of onHeaderBound.
     */
    val recommendClickListener = ActivityScrollListener(this)
    var finishFlowCallback = FinishFlowCallback(this)
    var pendingDismissAction: (() -> Unit)? = null
    var pendingUnlockAction: PendingUnlockAction? = null
    /**
     * Set when the reveal animation ends or is cancelled. For finishType 0, startPreviewAnimation
     * will not start until this is true.
     */
    var animationFinished = false
    /**
     * Follows onStart and onStop, so the section replay only starts while the activity is started.
     */
    var isActivityStarted = false
    /**
     * Taken from extra_type. The value 1 selects the wallpaper layout, its span rules, direct view
     * lookup and a 400 ms reveal. The value 2 clears the preview background and gives it a 4:3
     * ratio.
     */
    var finishType = 0
    var dailyQuestAnimator: ObjectAnimator? = null
    var videoDisposable: Disposable? = null
    /**
     * Stays true until the first download interstitial is dismissed. After that, save and share
     * run their action at once without asking for another ad.
     */
    var showDownloadAd = true
    /**
     * Placement key shared by the continue-ad preload and the download interstitial.
     */
    val continueAdKey = "continue"
    val continueAdPlacements: List<AdLocation> = CONTINUE_AD_LOCATIONS
    /**
     * Save or share work waiting on the download interstitial. Every caller resets it to a no-op
     * right after running it, so each action runs at most once.
     */
    var pendingAction: () -> Unit = {}
    var headerOffset = 0

    /**
     * For an animated task this only shows the Lottie view. Otherwise it loads the task's
     * animation JSON and images into that view; the result arrives later through the listeners.
     */
    fun playPreviewAnimation(taskId: String) {
        if (isAnimatedTask) {
            lottiePreview?.visibility = View.VISIBLE
        } else {
            // If the animation data file is missing, the Lottie view is hidden and no composition
            // is requested.
            val file = File(PaintingTask.getAnimData(this, taskId))
            val stream = try {
                FileInputStream(file)
            } catch (e: FileNotFoundException) {
                lottiePreview?.visibility = View.GONE
                return
            }
            val animImagesFolder = PaintingTask.getAnimImagesFolder(this, taskId)
            // The JSON refers to images by name, and the delegate serves them from the task's
            // image folder. It is set before the composition loads so the images can be resolved.
            lottiePreview?.setImageAssetDelegate(LottieImageAssetDelegate(animImagesFolder))
            // Lottie parses the stream asynchronously and caches the result under taskId. Success
            // and failure arrive through the two listeners added below.
            val task = LottieCompositionFactory.fromJsonInputStream(stream, taskId)
            task.addListener(LottieCompositionListener(this, animImagesFolder))
            task.addFailureListener(LottieFailureListener(this))
        }
    }

    /**
     * Decodes the finished bitmap on the IO dispatcher and keeps it only through finishImageRef.
     * PreviewImageApplyJob then runs on the main thread with onLoaded. The outer scope is not tied
     * to the activity, but the main-thread step uses lifecycleScope and so does not run after the
     * activity is destroyed.
     */
    fun setPreviewImage(taskId: String, onLoaded: () -> Unit) {
        CoroutineScope(SupervisorJob()).launch(Dispatchers.IO) {
            val activity = this@TaskFinishedWithRecommendListActivity
            val finishImage = activity.paintingTask?.getFinishImage(activity)
            // A null result leaves any earlier reference in place rather than clearing it.
            if (finishImage != null) {
                activity.finishImageRef = WeakReference(finishImage)
            }
            activity.lifecycleScope.launch(Dispatchers.Main, block = PreviewImageApplyJob(activity, onLoaded, taskId))
        }
    }

    /**
     * Does nothing once the activity is no longer alive. FileProvider turns the path into a
     * content URI, which requires the file to lie under a directory configured for that provider
     * authority; a chooser for video/mp4 then opens.
     */
    fun shareVideo(path: String) {
        if (!ContextUtils.isAlive(this)) {
            return
        }
        val file = File(path)
        val uriForFile = FileProvider.getUriForFile(this, CommonUtils.getFileProviderAuthority(this), file)
        ShareCompat.IntentBuilder.from(this).setStream(uriForFile).setType("video/mp4")
            .setChooserTitle("Share video...").startChooser()
    }

    fun showLoadingAdView(show: Boolean) {
        loadingAdView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Every path ends in the callback. Either the shown ad reports back through it, or
     * onAdDismissed is called directly when ads are off, the frequency cap refuses, or nothing is
     * loaded. A non-null action is handed to ContinueAdCallback.
     */
    fun showFinishAd(action: OpenRecommendTaskAction?) {
        val callback = ContinueAdCallback(action, this)
        if (!AdState.adsEnabled) {
            callback.onAdDismissed()
            return
        }

        // The finish ad is tried only while canShowFinishAd is still true from onHeaderBound.
        // Showing it records the cap and returns without setting pendingRedirect.
        if (canShowFinishAd) {
            if (AdFrequencyController.canShow(this, "ad_finish_detail", true)) {
                // Readiness is checked the same way at each placement: with mediation
                // MediationAdManager.isReady decides, otherwise AdLoader looks for a loaded ad in
                // the placement list.
                if (if (AdLoader.useMediation("finish")) {
                        MediationAdManager.isReady("finish")
                    } else {
                        AdLoader.hasLoadedAd(this, PaintingTaskActivity.finishAdLocationList)
                    }
                ) {
                    if (AdLoader.useMediation("finish")) {
                        AdHelper.showInterstitial("finish", callback = callback)
                    } else {
                        AdLoader.showAd(this, "finish", PaintingTaskActivity.finishAdLocationList, callback)
                    }
                    AdFrequencyController.recordShown("ad_finish_detail")
                    return
                }
            }
        }

        // Falls back to the continue ad. pendingRedirect is set only when an ad really showed, so
        // returning to onStart sends the user on to navigateNext.
        if (AdFrequencyController.canShow(this, "ad_continue", true)) {
            var adShowed = false
            if (AdLoader.useMediation("continue")) {
                if (MediationAdManager.isReady("continue")) {
                    AdHelper.showInterstitial("continue", callback = callback)
                    adShowed = true
                }
            } else {
                if (AdLoader.hasLoadedAd(this, CONTINUE_AD_LOCATIONS)) {
                    // With direct loading, the value showAd returns becomes adShowed, so a show
                    // that fails leads straight to onAdDismissed.
                    adShowed = AdLoader.showAd(this, "continue", CONTINUE_AD_LOCATIONS, callback)
                }
            }
            if (adShowed) {
                AdFrequencyController.recordShown("ad_continue")
                pendingRedirect = true
                AnalyticsHolder.tracker.logAdShow("continue")
            } else {
                callback.onAdDismissed()
            }
        } else {
            callback.onAdDismissed()
        }
    }

    /**
     * Replays the painting one section per tick on the Timer's background thread and hands each
     * drawn bitmap to the UI thread. A call that fails any condition does nothing, which lets
     * onStart, the end of the reveal and onActivityResult call it without checking first.
     */
    fun startPreviewAnimation(task: PaintingTask?) {
        if (task != null && previewRenderer != null && !isPreviewRunning && isActivityStarted &&
            previewSectionIndex < previewSectionList.size && ContextUtils.isAlive(this) &&
            (finishType != 0 || animationFinished) && !PaintingApplication.isAnimationDisabled && previewEnabled
        ) {
            // Full opacity undoes the dimming to 0.2 that the reveal animation applies to the
            // preview and its mask.
            ivPreviewAnimation?.alpha = 1f
            ivPreviewMask?.alpha = 1f

            isPreviewRunning = true
            // Timer ticks run off the main thread, so every view change is posted through
            // runOnUiThread.
            runOnUiThread(PreviewStateRunnable(this, 0))
            // A new Timer is created for each run; stopPreviewAnimation cancels it, purges it and
            // drops the reference.
            previewTimer = Timer()

            val sectionSize = previewSectionList.size
            if (sectionSize == 0) {
                stopPreviewAnimation()
                return
            }

            // Whole animation lasts about 3.3 seconds, each frame between 20 and 100 ms
            var frameDuration = 3330 / sectionSize
            // Example: 50 sections give 3330 / 50 = 66 ms per frame. 10 sections give 333, cut to
            // 100 ms. 400 sections give 8, raised to 20 ms, so that replay takes about 8 seconds.
            if (frameDuration > 100) {
                frameDuration = 100
            } else if (frameDuration < 20) {
                frameDuration = 20
            }

            // The Lottie view is hidden so the frame-by-frame image shows in its place. The first
            // image shown is the renderer's current frame.
            lottiePreview?.visibility = View.GONE
            val currentBitmap = previewRenderer?.currentFrame
            ivPreviewAnimation?.setImageBitmap(currentBitmap)

            // Timer.schedule with a period runs at fixed delay, so each tick is scheduled
            // frameDuration ms after the previous one started rather than catching up on missed
            // ticks.
            previewTimer?.schedule(object : TimerTask() {
                override fun run() {
                    val activity = this@TaskFinishedWithRecommendListActivity
                    // stopPreviewAnimation clears the flag from outside the timer; the task then
                    // posts the stopped state and cancels itself.
                    if (!activity.isPreviewRunning) {
                        activity.runOnUiThread(PreviewStateRunnable(activity, 1))
                        cancel()
                    }
                    if (activity.previewSectionIndex < activity.previewSectionList.size) {
                        val renderer = activity.previewRenderer
                        var bitmap: Bitmap? = null
                        if (renderer != null) {
                            val section = activity.previewSectionList[activity.previewSectionIndex]
                            // The finished bitmap is read through the weak reference on each tick,
                            // so the renderer can receive null if it has been reclaimed.
                            bitmap = renderer.drawSection(activity.finishImageRef?.get(), section)
                        }
                        // The index advances here on the timer thread, before the posted runnable
                        // shows the bitmap.
                        activity.previewSectionIndex++
                        activity.runOnUiThread(IndexedActionRunnable(14, bitmap, activity))
                    } else {
                        // After the last section the flag is cleared, the timer task cancelled,
                        // and a final runnable posted with the task.
                        activity.isPreviewRunning = false
                        activity.runOnUiThread(PreviewStateRunnable(activity, 0))
                        cancel()
                        activity.runOnUiThread(IndexedTaskRunnable(26, activity, task))
                    }
                }
            }, 0L, frameDuration.toLong())
        }
    }

    /**
     * Shows the loading overlay before a save or share. For the greeting card, when withWatermark
     * is true, it also hides the video control, disables the message field, and, if the watermark
     * is visible, moves it to a 15 px end and bottom margin and shows the full watermark image.
     * restoreAfterSave reverses each of these steps.
     */
    fun prepareForSave(withWatermark: Boolean) {
        showLoadingAdView(true)
        if (isEasterCard && withWatermark) {
            ivVideoController?.visibility = View.INVISIBLE
            etLeaveMessage?.isEnabled = false
            if (ivWatermark?.visibility == View.VISIBLE) {
                watermarkShrunk = true
                val watermark = ivWatermark
                if (watermark != null) {
                    val params = watermark.layoutParams as ConstraintLayout.LayoutParams
                    params.marginEnd = 15
                    params.bottomMargin = 15
                    watermark.layoutParams = params
                    watermark.setImageResource(R.drawable.ic_watermark)
                }
            }
        }
    }

    /**
     * Can be called when no timer exists, because the null-safe calls simply skip. purge removes
     * cancelled tasks from the timer's queue before the reference is dropped.
     */
    fun stopPreviewAnimation() {
        isPreviewRunning = false
        runOnUiThread(PreviewStateRunnable(this, 0))
        previewTimer?.cancel()
        previewTimer?.purge()
        previewTimer = null
    }

    /**
     * Fades in the action buttons and labels together and bounces the header image in. Unless
     * animations are disabled, it then dims the preview and its mask to 0.2. When the set ends,
     * the section replay starts; when it is cancelled, only the flags and alpha are restored.
     */
    fun playRevealAnimation() {
        val animatorSet = AnimatorSet()
        val showViewsAlphaAnim = animatorSet.play(ObjectAnimator.ofFloat(ivDownload, "alpha", 0f, 1f))
            .with(ObjectAnimator.ofFloat(tvDownload, "alpha", 0f, 1f))
            .with(ObjectAnimator.ofFloat(ivShare, "alpha", 0f, 1f))
            .with(ObjectAnimator.ofFloat(tvShare, "alpha", 0f, 1f))
            .with(ObjectAnimator.ofFloat(ivDownloadVideo, "alpha", 0f, 1f))
            .with(ObjectAnimator.ofFloat(tvDownloadVideo, "alpha", 0f, 1f))
            .with(ObjectAnimator.ofFloat(tvContinue, "alpha", 0f, 1f))

        // Alpha keyframes 0, 1, 1, 1 reach full opacity a third of the way through. The
        // translationY keyframes -100, -50, 0, -50, 0 give a small bounce over the whole duration.
        ivHeader?.let {
            showViewsAlphaAnim.with(ObjectAnimator.ofFloat(it, "alpha", 0f, 1f, 1f, 1f))
                .with(ObjectAnimator.ofFloat(it, "translationY", -100f, -50f, 0f, -50f, 0f))
        }

        ivPreviewBg?.let {
            showViewsAlphaAnim.with(ObjectAnimator.ofFloat(it, "alpha", 0f, 1f))
        }

        if (!PaintingApplication.isAnimationDisabled) {
            val previewFade = ObjectAnimator.ofFloat(ivPreviewAnimation, "alpha", 1f, 0.2f)
            previewFade.duration = 200
            previewFade.startDelay = 200
            // before() makes each fade start only after the alpha group has finished, plus its own
            // start delay.
            showViewsAlphaAnim.before(previewFade)
            val maskFade = ObjectAnimator.ofFloat(ivPreviewMask, "alpha", 1f, 0.2f)
            maskFade.duration = 200
            maskFade.startDelay = 200
            showViewsAlphaAnim.before(maskFade)
        }

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                animationFinished = true
                ivPreviewAnimation?.alpha = 1f
                ivPreviewMask?.alpha = 1f
            }

            override fun onAnimationEnd(animation: Animator) {
                animationFinished = true
                startPreviewAnimation(paintingTask)
                ivPreviewAnimation?.alpha = 1f
                ivPreviewMask?.alpha = 1f
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        // A set-level duration is applied to every child animator when the set starts, including
        // the two fades. The reveal therefore runs at 400 ms for finishType 1 and 600 ms
        // otherwise, plus the fade delays.
        animatorSet.duration = if (finishType == 1) 400L else 600L
        animatorSet.start()
    }

    /**
     * true shows the four extra action labels with the collapse arrow; false hides them and shows
     * the expand arrow.
     */
    fun setDownloadMode(wallpaper: Boolean) {
        if (wallpaper) {
            val collapseDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_wallpaper_finish_collapse)
            tvMoreFeatures?.setCompoundDrawablesWithIntrinsicBounds(null, null, collapseDrawable, null)
            tvDownload?.visibility = View.VISIBLE
            tvShare?.visibility = View.VISIBLE
            tvSetAsWallpaper?.visibility = View.VISIBLE
            tvDownloadVideo?.visibility = View.VISIBLE
        } else {
            val expandDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_wallpaper_finish_expand)
            tvMoreFeatures?.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDrawable, null)
            tvDownload?.visibility = View.GONE
            tvShare?.visibility = View.GONE
            tvSetAsWallpaper?.visibility = View.GONE
            tvDownloadVideo?.visibility = View.GONE
        }
    }

    /**
     * Chooses what follows this screen and always ends with finish(). Gallery and my_works sources
     * only store the theme extras in preferences. Other sources may start the module follow-up
     * screen, the journey follow-up screen, both, or neither.
     */
    fun navigateNext() {
        if (fromSource == "gallery" || fromSource == "my_works_restart" || fromSource == "my_works_continue") {
            val themeKey = intent.getStringExtra("extra_theme_key") ?: ""
            val themeName = intent.getStringExtra("extra_theme_name") ?: ""
            val themeBrief = intent.getStringExtra("extra_theme_brief") ?: ""
            // The key is read with this exact spelling, which matches the key newIntent writes.
            val themePreview = intent.getStringExtra("extra_theme_preivew") ?: ""
            val moduleId = intent.getStringExtra("extra_module_key") ?: ""

            // The stored theme keys cover a single day. If the saved date differs from today in
            // day of year or in year, the set starts empty; for example, keys saved yesterday are
            // dropped today.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = PrefsStore.getLong(application, "prefLibraryToModuleThemeKeysDate")
            val calendarToday = Calendar.getInstance()
            val themeKeysSet: MutableSet<String> =
                if (calendar[Calendar.DAY_OF_YEAR] == calendarToday[Calendar.DAY_OF_YEAR] &&
                    calendar[Calendar.YEAR] == calendarToday[Calendar.YEAR]
                ) {
                    PrefsStore.getStringSet(application, "prefLibraryToModuleThemeKeys")
                } else {
                    LinkedHashSet()
                }

            // The theme details are written only on the first visit of that theme key on a given
            // day. The key set and today's date are rewritten on every call.
            if (!themeKeysSet.contains(themeKey)) {
                PrefsStore.putString(application, "prefLibraryToModuleThemeKey", themeKey)
                PrefsStore.putString(application, "prefLibraryToModuleThemeName", themeName)
                PrefsStore.putString(application, "prefLibraryToModuleThemeBrief", themeBrief)
                PrefsStore.putString(application, "prefLibraryToModuleThemePreview", themePreview)
                PrefsStore.putString(application, "prefLibraryToModuleModuleId", moduleId)
                themeKeysSet.add(themeKey)
            }
            PrefsStore.putStringSet(application, "prefLibraryToModuleThemeKeys", themeKeysSet)
            PrefsStore.putLong(application, "prefLibraryToModuleThemeKeysDate", calendarToday.timeInMillis)
        } else {
            val currentGroup = group
            val key = moduleKey
            val nextBrief = nextTaskBrief
            // The module follow-up screen starts only when group, moduleKey and nextTaskBrief are
            // all set.
            if (currentGroup != null && key != null && nextBrief != null) {
                val nextTaskId = nextBrief.id
                val groupName = currentGroup.name
                val finishCount = currentGroup.finishCount
                val taskCount = currentGroup.taskCount
                val nextIntent = Intent(this, ModuleEventColorNextActivity::class.java)
                nextIntent.putExtra("extra_module_key", key)
                nextIntent.putExtra("extra_next_task_id", nextTaskId)
                nextIntent.putExtra("extra_group_name", groupName)
                nextIntent.putExtra("extra_group_finish_count", finishCount)
                nextIntent.putExtra("extra_group_task_count", taskCount)
                startActivitySafely(this, nextIntent)
            }
            // The journey check is independent of the module branch, so both screens can be
            // started. It is skipped once the stage reports itself completed.
            val journeyStage = intent.getIntExtra("extra_journey_stage", 0)
            if (journeyStage != 0) {
                val stage = JourneyStageInfo.getStage(journeyStage)
                if (stage != null && !stage.isCompleted(this)) {
                    val taskId = intent.getStringExtra("extra_id")
                    val journeyIntent = Intent(this, JourneyColorNextActivity::class.java)
                    journeyIntent.putExtra("extra_journey_stage", journeyStage)
                    journeyIntent.putExtra("EXTRA_LAST_TASK_ID", taskId)
                    startActivitySafely(this, journeyIntent)
                }
            }
        }
        finish()
    }

    /**
     * Opens the daily reward screen when today's finish count equals the next level target. It
     * returns early while a finish interstitial has been shown, and after the first call in this
     * instance.
     */
    fun checkDailyQuest() {
        if (finishAdShown) return

        if (AppConfig.enableDailyQuest && !dailyQuestChecked) {
            dailyQuestChecked = true

            // Same day change as in onHeaderBound: a new yy_MM_dd string resets the shown set, the
            // count and the level to zero.
            val todayStr = SimpleDateFormat("yy_MM_dd", Locale.getDefault()).format(Date())
            if (todayStr != PrefsStore.getGlobalString("prefKeepPaintingTodayDate")) {
                PrefsStore.putGlobalString("prefKeepPaintingTodayDate", todayStr)
                PrefsStore.putGlobalStringSet("prefKeepPaintingShownSet", HashSet<String>())
                PrefsStore.putGlobalInt(0, "prefDailyQuestCount")
                PrefsStore.putGlobalInt(0, "prefDailyQuestLevel")
            }

            val todayCount = PrefsStore.getGlobalPrefs().getInt("prefDailyQuestCount", 0)
            val currentLevel = PrefsStore.getGlobalPrefs().getInt("prefDailyQuestLevel", 0)
            // Levels step through 3, 5 and 10. Level 0 with count 3 gives target 3, so the screen
            // opens. Level 3 with count 4 gives target 5, so nothing happens. Level 10 or above
            // gives -1, so it never opens.
            val targetLevel = when {
                currentLevel < 3 -> 3
                currentLevel < 5 -> 5
                currentLevel < 10 -> 10
                else -> -1
            }

            if (targetLevel > 0 && todayCount == targetLevel) {
                val questIntent = Intent(this, DiamondRewardFinishActivity::class.java)
                    .putExtra("KEY_FROM", "FROM_DAILY_QUEST")
                    .putExtra("KEY_LEVEL", targetLevel)
                    .putExtra("KEY_FINISH_COUNT", todayCount)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // Request 114 comes back to onActivityResult, which animates the diamond and hint
                // gains from the result extras.
                startActivityForResultSafely(this, questIntent, 114)
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }
        }
    }

    /**
     * Observes the story event info for this task id and then asks the repository to refresh. It
     * returns early when the feature flag is off or the intent has no extra_id.
     */
    fun observeStoryEvent() {
        if (!AppConfig.enableStoryEvent) return
        val storyId = intent.getStringExtra("extra_id") ?: return
        val factory = AppViewModelFactory(application, 1)
        ViewModelProvider(this, factory).get(StoryEventViewModel::class.java).eventInfo.value
            .observe(this, TaskObserver(this, storyId, 1))
        StoryEventRepository.refresh(Repositories.storyEventRepository.value)
    }

    /**
     * Runs pendingAction either at once or after a download interstitial closes, and resets it
     * afterwards. The ad is tried only while showDownloadAd is true and the frequency cap allows.
     * Dismissing it turns showDownloadAd off for the rest of the activity and preloads the
     * continue ad again.
     */
    fun requestDownloadInterstitial() {
        val showDownloadAdCallback = object : InterstitialAdManager.Callback {
            override fun onAdDismissed() {
                showDownloadAd = false
                pendingAction()
                pendingAction = {}
                preloadContinueAd()
            }
        }
        if (showDownloadAd) {
            if (AdFrequencyController.canShow(this, "ad_download_inter", true)) {
                var adShowed = true
                // The download interstitial uses the continue key and placement list; there is no
                // separate download placement.
                if (if (AdLoader.useMediation(continueAdKey)) {
                        MediationAdManager.isReady(continueAdKey)
                    } else {
                        AdLoader.hasLoadedAd(this, continueAdPlacements)
                    }
                ) {
                    if (AdLoader.useMediation(continueAdKey)) {
                        if (MediationAdManager.isReady(continueAdKey)) {
                            MediationAdManager.show(showDownloadAdCallback, continueAdKey, false)
                        }
                    } else if (AdLoader.hasLoadedAd(this, continueAdPlacements)) {
                        adShowed = AdLoader.showAd(this, continueAdKey, continueAdPlacements, showDownloadAdCallback)
                    }
                } else {
                    adShowed = false
                }
                // When an ad is shown, the cap is recorded and the method returns; the action then
                // waits for onAdDismissed.
                if (adShowed) {
                    AdFrequencyController.recordShown("ad_download_inter")
                    return
                }
                // The cap allowed an ad but none was ready, so the action runs immediately.
                pendingAction()
                pendingAction = {}
                return
            }
        }
        pendingAction()
        pendingAction = {}
    }

    /**
     * Removes the cached paintColor.mp4 from the external cache directory. This path must match
     * the one downloadPainting writes and reuses.
     */
    fun deleteShareVideo() {
        val path = "$externalCacheDir/paintColor.mp4"
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Renders the coloring process into an MP4 in the external cache and shares it. Without
     * storage permission it requests code 1002, deletes any cached video, and returns; a grant in
     * onRequestPermissionsResult calls this method again.
     */
    fun downloadPainting() {
        val permissions = PermissionUtils.STORAGE_PERMISSIONS
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            AnalyticsHolder.tracker.logSimpleEvent("Permissions_show")
            ActivityCompat.requestPermissions(this, permissions, 1002)
            deleteShareVideo()
            return
        }

        val videoPath = "$externalCacheDir/paintColor.mp4"
        // The cached file is reused only when videoReady confirms it was completed in this
        // activity; an existing file alone is not enough.
        if (FileUtils.exists(videoPath) && videoReady) {
            shareVideo(videoPath)
            return
        }
        downloadProgress?.visibility = View.VISIBLE
        // The video buttons stay disabled until success, error or onPause re-enables them.
        isLoadingVideo = true
        ivDownloadVideo?.isEnabled = false
        tvDownloadVideo?.isEnabled = false

        // Renders the painting process into a video frame by frame on a background thread
        val videoSource = object : SingleOnSubscribe<String> {
            override fun subscribe(emitter: SingleEmitter<String>) {
                val activity = this@TaskFinishedWithRecommendListActivity
                // A throw here, outside the try, still reaches the observer's onError, because
                // Single.create passes exceptions from subscribe on as errors.
                val task = activity.paintingTask ?: throw IllegalStateException("task is null")
                if (task.isJigsaw) {
                    activity.taskBrief?.isBlind
                    throw RuntimeException("Should not be here")
                }
                val renderer = PaintingFrameRenderer(task, 512, activity.taskBrief?.isBlind == true)
                val encoder = VideoEncoder()
                try {
                    renderer.prepare(activity)
                    // The encoder receives the height-to-width ratio; a task 1000 wide and 1500
                    // high gives 1.5.
                    VideoEncoder.start(encoder, videoPath, task.getHeight().toFloat() / task.getWidth())
                    val bitmap = activity.finishImageRef?.get()
                    val options = BitmapFactory.Options()
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    options.inScaled = false
                    options.inJustDecodeBounds = true
                    options.inSampleSize = options.outWidth / 512
                    options.inJustDecodeBounds = false
                    // With no finished bitmap there is nothing to encode, so both objects are
                    // released and an error is emitted unless the subscriber has already disposed.
                    if (bitmap == null) {
                        encoder.release()
                        renderer.release()
                        if (!emitter.isDisposed) {
                            emitter.onError(Exception("bitmap is null"))
                        }
                        return
                    }
                    if (task.isJigsaw) {
                        throw RuntimeException("Should not be here")
                    }
                    val executedSectionList = task.executedSectionList
                    // The frame plan is one finished frame, one frame per executed section, 30
                    // holds of the finished image and 60 frames of the closing logo: N + 91 in
                    // total. Example: 109 sections give 200 frames, and after 100 sections the bar
                    // shows 100 * 100 / 200 = 50.
                    val totalFrames = executedSectionList.size + 91
                    encoder.addFrame(bitmap)
                    val size = executedSectionList.size
                    var frame = 0
                    for (i in 0 until size) {
                        // Each loop checks isLoadingVideo before every frame so that onPause or
                        // onDestroy can stop the work. Stopping releases both objects and returns
                        // without emitting anything.
                        if (!activity.isLoadingVideo) {
                            encoder.release()
                            renderer.release()
                            return
                        }
                        val section = executedSectionList[i]
                        // The bar moves only when the renderer reports it drew a frame, but the
                        // counter advances for every section.
                        if (renderer.drawSectionToEncoder(encoder, section, activity.finishImageRef?.get())) {
                            activity.downloadProgress?.progress = frame * 100 / totalFrames
                        }
                        frame++
                    }
                    for (i in 0 until 30) {
                        if (!activity.isLoadingVideo) {
                            encoder.release()
                            renderer.release()
                            return
                        }
                        activity.downloadProgress?.progress = frame * 100 / totalFrames
                        frame++
                        encoder.addFrame(bitmap)
                    }
                    options.inJustDecodeBounds = true
                    options.inSampleSize = 1
                    if (!activity.isLoadingVideo) {
                        encoder.release()
                        renderer.release()
                        return
                    }
                    val taskType = activity.taskBrief?.taskType
                    // taskType 1 selects the wallpaper closing image, 2 the landscape one, and any
                    // other value, including null, the default.
                    val logoRes = if (taskType == null || taskType != 1) {
                        if (taskType == null || taskType != 2) {
                            R.drawable.video_finish
                        } else {
                            R.drawable.video_finish_land
                        }
                    } else {
                        R.drawable.video_finish_wallpaper
                    }
                    // This first decode reads only the bounds, so inSampleSize can be derived from
                    // outWidth; the second decode loads the scaled image. A 1024-wide image gives
                    // 2. A result of 0 for images narrower than 512 is treated by BitmapFactory as
                    // 1.
                    BitmapFactory.decodeResource(activity.resources, logoRes, options)
                    options.inSampleSize = options.outWidth / 512
                    options.inJustDecodeBounds = false
                    if (!activity.isLoadingVideo) {
                        encoder.release()
                        renderer.release()
                        return
                    }
                    val logo = BitmapFactory.decodeResource(activity.resources, logoRes, options)
                    for (i in 0 until 60) {
                        if (!activity.isLoadingVideo) {
                            encoder.release()
                            renderer.release()
                            return
                        }
                        activity.downloadProgress?.progress = frame * 100 / totalFrames
                        frame++
                        encoder.addFrame(logo)
                    }
                    // finish completes the file before release, and onSuccess then delivers the
                    // path to the observer on the main thread.
                    encoder.finish(true)
                    encoder.release()
                    emitter.onSuccess(videoPath)
                    renderer.release()
                } catch (e: Exception) {
                    // Errors are sent to Crashlytics only for a sample of cases. The remote ratio,
                    // or 100 when it is zero or negative, is compared with a random number from 0
                    // to 99. A ratio of 10 records about one error in ten; 100 records all of
                    // them.
                    val manager = FirebaseRemoteConfigManager.getInstance()
                    val reportRatio = manager.getLong(
                        manager.defaults["non_fatal_report_ratio"] as Long,
                        "non_fatal_report_ratio"
                    )
                    if ((if (reportRatio <= 0L) 100L else reportRatio).toInt() > Random.nextInt(0, 100)) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    encoder.release()
                    renderer.release()
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }
        }
        // The work runs on the IO scheduler and results arrive on the main thread. The disposable
        // saved in onSubscribe is disposed in onDestroy.
        Single.create(videoSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onError(e: Throwable) {
                    e.toString()
                    // On failure the progress bar is hidden, the buttons re-enabled and the save
                    // layout restored, then a toast and an error event follow.
                    downloadProgress?.visibility = View.GONE
                    ivDownloadVideo?.isEnabled = true
                    tvDownloadVideo?.isEnabled = true
                    restoreAfterSave()
                    ToastUtil.makeText(
                        this@TaskFinishedWithRecommendListActivity,
                        R.string.toast_message_share_video_fail,
                        Toast.LENGTH_SHORT
                    ).show()
                    val bundle = BundleFactory.create("type", "Failed to share video")
                    AnalyticsHolder.tracker.logEvent(bundle, "ErrorMessage_onCreate")
                }

                override fun onSubscribe(d: Disposable) {
                    videoDisposable = d
                }

                override fun onSuccess(t: String) {
                    ivDownloadVideo?.isEnabled = true
                    // videoReady lets a later tap, or a tap after onPause, share the same file
                    // without rendering it again.
                    videoReady = true
                    restoreAfterSave()
                    shareVideo(t)
                }
            })
    }

    /**
     * Saves the finished picture through ImageSaveSource and ImageSaveObserver once storage
     * permission (request 1001) is held and any download interstitial has closed.
     * prepareForSave(true) applies the greeting-card watermark layout for the duration of the
     * save.
     */
    fun openRecommendList() {
        val permissions = PermissionUtils.STORAGE_PERMISSIONS
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            AnalyticsHolder.tracker.logSimpleEvent("Permissions_show")
            ActivityCompat.requestPermissions(this, permissions, 1001)
            return
        }
        prepareForSave(true)
        val action: () -> Unit = {
            Single.create(ImageSaveSource(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImageSaveObserver(this))
        }
        pendingAction = action
        // When no interstitial is due, the action runs now. requestDownloadInterstitial is still
        // called, and then only runs the no-op that replaced the action.
        if (!showDownloadAd) {
            action()
            pendingAction = {}
        }
        requestDownloadInterstitial()
    }

    /**
     * Follows the same permission and interstitial flow as openRecommendList. It uses request
     * 1003, exports a GIF through GifExportSource, and leaves the watermark layout unchanged.
     */
    fun sharePainting() {
        val permissions = PermissionUtils.STORAGE_PERMISSIONS
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            AnalyticsHolder.tracker.logSimpleEvent("Permissions_show")
            ActivityCompat.requestPermissions(this, permissions, 1003)
            return
        }
        prepareForSave(false)
        val action: () -> Unit = {
            Observable.create(GifExportSource(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GifSaveObserver(this))
        }
        pendingAction = action
        if (!showDownloadAd) {
            action()
            pendingAction = {}
        }
        requestDownloadInterstitial()
    }

    /**
     * Handles three request codes. 1001 with RESULT_OK re-enables and restarts the preview. 112
     * records that a share happened and restores the save layout. 114 plays the reward gains that
     * the daily quest screen returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            previewEnabled = true
            startPreviewAnimation(paintingTask)
        } else if (requestCode == 112) {
            if (CommonUtils.pendingShareInfo != null) {
                // Below API 26 the flag goes to LegacyPrefs; from 26 on it goes to the misc_prefs
                // shared preferences, so a reader has to check the store that matches the API
                // level.
                if (Build.VERSION.SDK_INT < 26) {
                    LegacyPrefs.putBoolean("prefShared", true)
                } else {
                    val prefs = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                    prefs.edit().putBoolean("prefShared", true).apply()
                }
            }
            restoreAfterSave()
        } else if (AppConfig.enableDailyQuest && requestCode == 114 && resultCode == Activity.RESULT_OK) {
            // Diamond animation
            val addedCount = data?.getIntExtra("KEY_DIAMOND_COUNT", 0) ?: 0
            val view = animDiamondCount
            // The diamond gain is shown with the add_n string and scaled between 1 and 1.05 twice
            // over one second. A missing or zero extra skips it.
            if (view != null && addedCount > 0) {
                view.text = getString(R.string.add_n, addedCount)
                val growTextX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.05F, 1F, 1.05F, 1F)
                val growTextY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.05F, 1F, 1.05F, 1F)
                val diamondAddAnimator = AnimatorSet()
                diamondAddAnimator.duration = 1000
                diamondAddAnimator.addListener(DiamondAnimatorListener(view))
                diamondAddAnimator.play(growTextX).with(growTextY)
                diamondAddAnimator.start()
            }

            // Hint animation
            val addedHint = data?.getIntExtra("KEY_HINT_COUNT", 0) ?: 0
            // A positive hint count starts the light frame animation, shows the hint layout and
            // runs its scale animation, with HintAnimationListener attached.
            if (addedHint > 0) {
                tvHintCount?.text = getString(R.string.achievement_task_list_get_hint_animation, addedHint)
                ivHintLight?.setImageResource(R.drawable.hint_animation_change_image)
                val lightAnim = ivHintLight?.drawable as AnimationDrawable?
                lightAnim?.start()
                hintAnimationLayout?.visibility = View.VISIBLE
                val scaleAnim = AnimationUtils.loadAnimation(this, R.anim.hint_animation_scale)
                scaleAnim.setAnimationListener(HintAnimationListener(this))
                hintAnimationLayout?.startAnimation(scaleAnim)
            }
        }
    }

    /**
     * Back presses are ignored while the loading overlay is visible. Otherwise back is logged as
     * the "back" button and then handled like continue.
     */
    override fun onBackPressed() {
        if (loadingAdView.visibility == View.VISIBLE) {
            return
        }
        val eventName = "${getEventPrefix()}_onClick"
        val bundle = BundleFactory.create("button", "back")
        AnalyticsHolder.tracker.logEvent(bundle, eventName)
        onContinue(false)
    }

    /**
     * Records the finish (holiday marks, swim set, finish-id milestones, constellations), then
     * picks the layout and sets up the list. Header wiring waits for onHeaderBound, which runs
     * when the adapter binds its header. finishType, fromSource and isEasterCard are set before
     * the adapter is built because its constructor and the span rules read them.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // "Null" is the fallback id, and the finish bookkeeping guarded below is skipped for it.
        val taskId = intent.getStringExtra("extra_id") ?: "Null"
        HolidayEventManager.markTaskFinished("Christmas", taskId)
        HolidayEventManager.markTaskFinished("Thanksgiving", taskId)

        // Swim badge
        val isSwim = PrefsStore.getStringSet(this, "prefSwimTaskIdSet").contains(taskId)
        val isEaster = PrefsStore.getString(this, "pref2023EasterGreetingCardTaskId") == taskId
        // Swim task ids are added to the finished set. When that set reaches exactly 9 entries,
        // the end of onCreate shows the reward dialog once.
        if (isSwim) {
            val swimIds = PrefsStore.getStringSet(this, "prefSwimTaskFinishedIdSet")
            swimIds.add(taskId)
            PrefsStore.putStringSet(this, "prefSwimTaskFinishedIdSet", swimIds)
        }
        isEasterCard = isEaster
        fromSource = intent.getStringExtra("from") ?: ""
        finishType = intent.getIntExtra("extra_type", 0)
        // finishAdShown lives in the companion and is shared by all instances, so each new finish
        // screen clears it before onHeaderBound may set it again.
        finishAdShown = false

        ViewModelProviders.of(this, CollectDialogViewModelFactory(application))
            .get(CollectDialogViewModel::class.java)

        // The continue ad is requested early so it has time to load before the user taps continue.
        preloadContinueAd()

        if (taskId != "Null") {
            val finishIds = PrefsStore.getStringSet(this, "prefTaskFinishIdSet")
            // The finished-id set grows only while it has fewer than 80 entries and only with new
            // ids, so each milestone below fires once and none fire after 80. A fifth distinct
            // finished picture makes the size 5 and logs the events returned for 10.
            if (finishIds.size < 80 && !finishIds.contains(taskId)) {
                finishIds.add(taskId)
                PrefsStore.putStringSet(this, "prefTaskFinishIdSet", finishIds)

                when (finishIds.size) {
                    1 -> FileUtils.getMilestoneEvent(6).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    2 -> FileUtils.getMilestoneEvent(7).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    3 -> FileUtils.getMilestoneEvent(8).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    4 -> FileUtils.getMilestoneEvent(9).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    5 -> FileUtils.getMilestoneEvent(10).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    7 -> FileUtils.getMilestoneEvent(12).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    8 -> FileUtils.getMilestoneEvent(13).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    10 -> FileUtils.getMilestoneEvent(14).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    12 -> FileUtils.getMilestoneEvent(15).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    15 -> FileUtils.getMilestoneEvent(16).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    20 -> FileUtils.getMilestoneEvent(17).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    25 -> FileUtils.getMilestoneEvent(18).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    30 -> FileUtils.getMilestoneEvent(19).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    40 -> FileUtils.getMilestoneEvent(20).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    50 -> FileUtils.getMilestoneEvent(21).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    70 -> FileUtils.getMilestoneEvent(22).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    80 -> FileUtils.getMilestoneEvent(23).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                }

                // Extra milestones within the first 72 hours after install
                val hoursSinceInstall =
                    ((System.currentTimeMillis() - PaintingApplication.getInstallTime()) / 3600000).toInt()
                // Whole hours since install, rounded down; 72 hours and 5 minutes gives 72, which
                // still counts.
                if (hoursSinceInstall <= 72) {
                    when (finishIds.size) {
                        4 -> FileUtils.getMilestoneEvent(24).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                        6 -> FileUtils.getMilestoneEvent(25).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                        8 -> FileUtils.getMilestoneEvent(26).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                        10 -> FileUtils.getMilestoneEvent(27).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    }
                }
            }

            // Finishing a constellation task marks it as finished. When all are finished and the
            // dialog has not been shown before, a non-cancelable dialog appears, and its buttons
            // run their jobs with runBlocking on the main thread.
            val constellation = Constellation.values().firstOrNull { it.taskId == taskId }
            if (constellation != null) {
                ConstellationInfo.constellationInfo.finish(constellation)
                if (ConstellationInfo.constellationInfo.isAllFinished() &&
                    !ConstellationInfo.constellationInfo.shownFinishDialog
                ) {
                    val dialog = ConstellationFinishDialog()
                    dialog.isCancelable = false
                    dialog.arguments = Bundle()
                    dialog.listener = object : ConstellationFinishDialog.Listener {
                        override fun onConfirm() {
                            runBlocking(block = ConstellationConfirmJob(this@TaskFinishedWithRecommendListActivity))
                        }

                        override fun onCancel() {
                            runBlocking(block = ConstellationCancelJob(this@TaskFinishedWithRecommendListActivity))
                        }
                    }
                    dialog.show(supportFragmentManager, "constellations_finish")
                }
            }
        }

        // finishType 1 uses the wallpaper layout, in which the header views sit directly in the
        // activity rather than in the adapter header.
        setContentView(
            if (finishType == 1) R.layout.activity_wallpaper_task_finished_with_recommend
            else R.layout.activity_task_finished_with_recommend
        )

        tvFloatingContinue = findViewById(R.id.tv_floating_continue)
        ivGifCongratulations = findViewById(R.id.iv_gif_congratulations)
        tvFloatingContinue?.setOnClickListener(ContinueClickListener(this, 0))
        val mask = findViewById<View>(R.id.v_whole_screen_mask)
        wholeScreenMask = mask
        // Setting a click listener makes the mask clickable, so while it is visible it takes
        // touches meant for the views underneath.
        mask?.setOnClickListener(ConsumeClickListener(1))
        val header = findViewById<ConstraintLayout>(R.id.cl_wallpaper_recommend_list_header)
        wallpaperHeaderLayout = header
        // The wallpaper recommend header appears only when the recommend list is enabled.
        header?.visibility = if (PaintingApplication.isRecommendListEnabled()) View.VISIBLE else View.GONE

        // Touches on the scroll helper drive the list. Scroll distances are applied directly,
        // because a finger moving up gives a positive distanceY. The fling velocity is negated,
        // because a downward fling has a positive velocityY but must move the list toward its
        // start.
        val gestureDetector = GestureDetector(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    rvFinishWithRecommendTaskList.fling(0, -velocityY.roundToInt())
                    return super.onFling(e1, e2, velocityX, velocityY)
                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    rvFinishWithRecommendTaskList.scrollBy(0, distanceY.roundToInt())
                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
            })

        val scrollHelper = findViewById<View>(R.id.v_wallpaper_scroll_helper)
        wallpaperScrollHelper = scrollHelper
        scrollHelper?.setOnTouchListener(GestureTouchListener(gestureDetector, 3))

        // The "Easter" tag is passed to the adapter and also keeps the recommendation request
        // further down from being made.
        val extraTag: String? = if (isEaster) "Easter" else null
        recommendAdapter = RecommendListAdapter(
            extraTag,
            this,
            PaintingApplication.isRecommendListEnabled(),
            finishType
        )

        // Tablets get 4 columns and phones 2.
        val spanCount = if (DeviceUtils.isTablet(this)) 4 else 2
        val lm: GridLayoutManager = if (finishType == 1) {
            WallpaperRecommendListGridLayoutManager(this, spanCount)
        } else {
            GridLayoutManager(this, spanCount)
        }
        lm.orientation = GridLayoutManager.VERTICAL
        // Full-width rows take every span. With a phone's 2 spans in the normal layout, positions
        // 0 and 1, the last item, and any item the adapter marks as full span fill a row, and
        // other items sit two to a row. The wallpaper layout makes only position 0 and marked
        // items full width.
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = recommendAdapter
                return if (finishType == 1) {
                    if (position == 0 || adapter?.isFullSpanItem(position) == true) spanCount else 1
                } else {
                    if (position == 0 || position == 1 ||
                        (adapter != null && position == adapter.itemCount - 1) ||
                        adapter?.isFullSpanItem(position) == true
                    ) spanCount else 1
                }
            }
        }
        rvFinishWithRecommendTaskList = findViewById(R.id.rv_finish_with_recommend_list)
        if (recommendAdapter != null) {
            rvFinishWithRecommendTaskList.layoutManager = lm
            rvFinishWithRecommendTaskList.addItemDecoration(
                GridSpacingItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.task_brief_item_horizontal_half_margin)
                )
            )
        }
        val adapter = recommendAdapter
        if (adapter != null) {
            // The header listener carries almost all view lookups, because those views exist only
            // after the adapter binds its header.
            adapter.headerListener = object : RecommendListAdapter.HeaderListener {
                // Scrolls by the header container's height, or, before that container is known, by
                // the list height minus the current scroll offset, so the recommendations come
                // into view.
                override fun onGuideClick() {
                    val rv = rvFinishWithRecommendTaskList
                    val distance = clContainer?.height ?: (rv.height - rv.computeVerticalScrollOffset())
                    rv.smoothScrollBy(0, distance)
                    AnalyticsHolder.tracker.logSimpleEvent("FinishedRecommend_Guide_onClick")
                }

                // Binds header views, click listeners and state each time the adapter reports the
                // header as bound. It also starts the task, achievement, billing, diamond, reward
                // and info observers, may show the finish ad, and logs the creation events. When
                // extra_id is empty it leaves through navigateNext.
                override fun onHeaderBound() {
                    val activity = this@TaskFinishedWithRecommendListActivity
                    val cardName = intent.getStringExtra("extra_id") ?: "Null"
                    val from = intent.getStringExtra("from")
                    val headerTaskId = intent.getStringExtra("extra_id") ?: ""
                    findViewById<RewardNotifyView>(R.id.reward_notify)
                    rewardMask = findViewById(resources.getIdentifier("v_reward_mask", "id", packageName))
                    findViewById<LottieAnimationView>(
                        resources.getIdentifier("lottie_story_event_reward", "id", packageName)
                    )
                    // Only the greeting card has the message field and card group; the text
                    // watcher is attached to the field.
                    if (isEasterCard) {
                        etLeaveMessage = recommendAdapter?.findHeaderView(R.id.tv_leave_message) as AppCompatEditText?
                        tgCardLayout = recommendAdapter?.findHeaderView(R.id.tg_card) as ConstraintLayout?
                        etLeaveMessage?.addTextChangedListener(LeaveMessageWatcher(activity))
                    }
                    val listAdapter = recommendAdapter
                    val headerView = listAdapter?.headerView
                    // The loading view is looked up by resource name in the header's context, so
                    // it is null if the header lacks that id.
                    loadingContinueView = if (listAdapter != null && headerView != null) {
                        headerView.findViewById(
                            listAdapter.context.resources.getIdentifier(
                                "loading_continue", "id", listAdapter.context.packageName
                            )
                        )
                    } else {
                        null
                    }
                    tvContinue = findViewInHeader(R.id.tv_continue) as AppCompatTextView?
                    tvContinue?.setOnClickListener(ContinueClickListener(activity, 2))
                    (findViewInHeader(R.id.iv_close) as AppCompatImageView?)
                        ?.setOnClickListener(CloseOrVideoClickListener(activity, 1))
                    tvMoreFeatures = findViewInHeader(R.id.tv_more_features) as AppCompatTextView?
                    tvMoreFeatures?.setOnClickListener(MoreFeaturesOrShareClickListener(activity, 1))
                    (findViewInHeader(R.id.iv_set_as_wallpaper) as AppCompatImageView?)
                        ?.setOnClickListener(WallpaperOrShareClickListener(activity, 1))
                    tvSetAsWallpaper = findViewInHeader(R.id.tv_set_as_wallpaper) as AppCompatTextView?
                    tvSetAsWallpaper?.setOnClickListener(WallpaperOrWatermarkClickListener(activity, 1))
                    clContainer = recommendAdapter?.findHeaderView(R.id.cl_container) as ConstraintLayout?
                    ivDownload = findViewInHeader(R.id.iv_download) as AppCompatImageView?
                    ivDownload?.isEnabled = paintingTask != null
                    ivDownload?.setOnClickListener(DownloadClickListener(activity))
                    tvDownload = findViewInHeader(R.id.tv_download) as AppCompatTextView?
                    tvDownload?.isEnabled = paintingTask != null
                    tvDownload?.setOnClickListener(ActivityClickListener(activity, 10))
                    ivHeader = recommendAdapter?.findHeaderView(R.id.iv_header) as AppCompatImageView?
                    ivPreviewBg = recommendAdapter?.findHeaderView(R.id.iv_preview_bg) as AppCompatImageView?
                    lottiePreview = findViewInHeader(R.id.lottie_preview_animation) as LottieAnimationView?
                    tvDownloadVideo = findViewInHeader(R.id.tv_download_video) as AppCompatTextView?
                    ivDownloadVideo = findViewInHeader(R.id.iv_download_video) as AppCompatImageView?
                    ivDownloadVideo?.setOnClickListener(VideoOrDiamondClickListener(activity, 1))
                    tvDownloadVideo?.setOnClickListener(CloseOrVideoClickListener(activity, 0))
                    ivShare = findViewInHeader(R.id.iv_share) as AppCompatImageView?
                    ivShare?.isEnabled = paintingTask != null
                    ivShare?.setOnClickListener(MoreFeaturesOrShareClickListener(activity, 0))
                    tvShare = findViewInHeader(R.id.tv_share) as AppCompatTextView?
                    tvShare?.isEnabled = paintingTask != null
                    tvShare?.setOnClickListener(WallpaperOrShareClickListener(activity, 0))
                    // For finishType 2 the background image is cleared and the preview gets a 4:3
                    // ratio. The container's constraints are cloned, changed and applied back.
                    if (finishType == 2) {
                        ivPreviewBg?.setImageResource(0)
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(clContainer)
                        ivPreviewBg?.let { constraintSet.setDimensionRatio(it.id, "4:3") }
                        constraintSet.applyTo(clContainer)
                    }
                    ivTagLabel = recommendAdapter?.findHeaderView(R.id.iv_tag_label) as AppCompatImageView?
                    ivWatermark = recommendAdapter?.findHeaderView(R.id.iv_watermark) as AppCompatImageView?
                    if (finishType != 1) {
                        AnalyticsHolder.tracker.logSimpleEvent("WaterMark_CloseButton_show")
                        ivWatermark?.setOnClickListener(WallpaperOrWatermarkClickListener(activity, 0))
                    }
                    ivVideoController = findViewInHeader(R.id.iv_video_controller) as AppCompatImageView?
                    ivVideoController?.setOnClickListener(ClickActionListener(3, activity, headerTaskId))
                    runOnUiThread(PreviewStateRunnable(activity, 0))
                    dailyQuestLayout = findViewInHeader(R.id.daily_quest) as ConstraintLayout?
                    badgeQuestGuide = findViewById(R.id.badge_quest_guide)
                    val diamondContainer =
                        recommendAdapter?.findHeaderView(R.id.cl_diamond_add_container) as ConstraintLayout?
                    if (diamondContainer != null) {
                        if (!AppConfig.enableDiamond) {
                            diamondContainer.visibility = View.GONE
                        }
                        diamondContainer.setOnClickListener(VideoOrDiamondClickListener(activity, 0))
                    }
                    tvDiamondCount = recommendAdapter?.findHeaderView(R.id.tv_diamond_count) as AppCompatTextView?
                    animDiamondCount = recommendAdapter?.findHeaderView(R.id.anim_diamond_count) as AppCompatTextView?
                    ivHintLight = recommendAdapter?.findHeaderView(R.id.light) as ImageView?
                    hintAnimationLayout = recommendAdapter?.findHeaderView(R.id.hint_animation) as RelativeLayout?
                    tvHintCount = recommendAdapter?.findHeaderView(R.id.tv_hint_count) as AppCompatTextView?
                    if (!AppConfig.enableDailyQuest) {
                        dailyQuestLayout?.visibility = View.GONE
                    } else {
                        val todayStr = SimpleDateFormat("yy_MM_dd", Locale.getDefault()).format(Date())
                        // On a new day, the shown set, count and level are reset before today's
                        // count is increased.
                        if (todayStr != PrefsStore.getGlobalString("prefKeepPaintingTodayDate")) {
                            PrefsStore.putGlobalString("prefKeepPaintingTodayDate", todayStr)
                            PrefsStore.putGlobalStringSet("prefKeepPaintingShownSet", HashSet<String>())
                            PrefsStore.putGlobalInt(0, "prefDailyQuestCount")
                            PrefsStore.putGlobalInt(0, "prefDailyQuestLevel")
                        }
                        // Each header bind adds one to today's count, and checkDailyQuest later
                        // compares that count with the next level.
                        val todayCount = PrefsStore.getGlobalPrefs().getInt("prefDailyQuestCount", 0) + 1
                        PrefsStore.putGlobalInt(todayCount, "prefDailyQuestCount")
                        if (todayCount <= 10) {
                            AnalyticsHolder.tracker.logSimpleEvent("DailyTask_Notification_onCreate")
                            dailyQuestLayout?.visibility = View.VISIBLE
                            // Counts 1–3 aim at 3, 4–5 at 5, and 6–10 at 10. A count of 4 shows "4
                            // over 5" with the bar's max at 5. Counts above 10 hide the block.
                            var target = 10
                            if (todayCount <= 3) {
                                target = 3
                            } else if (todayCount <= 5) {
                                target = 5
                            }
                            val desc = dailyQuestLayout?.findViewById<TextView>(R.id.desc)
                            val progressText = dailyQuestLayout?.findViewById<TextView>(R.id.tv_progress)
                            val progressBar = dailyQuestLayout?.findViewById<ProgressBar>(R.id.daily_progress)
                            desc?.text = getString(R.string.daily_quest_des, target)
                            progressText?.text = getString(R.string.m_over_n, todayCount, target)
                            progressBar?.max = target
                            progressBar?.progress = todayCount
                            val questLayout = dailyQuestLayout as ConstraintLayout
                            // The banner stays for 4 s and then fades out over 1 s.
                            // HideViewOnAnimationEnd is attached, and onDestroy cancels the
                            // animator.
                            dailyQuestAnimator = ObjectAnimator.ofFloat(questLayout, "alpha", 1f, 0f)
                            dailyQuestAnimator?.duration = 1000L
                            dailyQuestAnimator?.startDelay = 4000L
                            dailyQuestAnimator?.addListener(HideViewOnAnimationEnd(activity))
                            dailyQuestAnimator?.start()
                        } else {
                            dailyQuestLayout?.visibility = View.GONE
                        }
                    }
                    val withTransition = intent.getBooleanExtra("extra_transition", false)
                    // The shared-element enter transition is postponed only for finishType 0 or 2
                    // when the caller asked for it; EnterTransitionListener is attached to that
                    // transition.
                    if ((finishType == 0 || finishType == 2) && withTransition) {
                        supportPostponeEnterTransition()
                        window.sharedElementEnterTransition.addListener(EnterTransitionListener(activity))
                    }
                    ivPreviewAnimation = findViewInHeader(R.id.iv_preview_animation) as AppCompatImageView?
                    rvFinishWithRecommendTaskList.post(PreviewPostRunnable(activity, headerTaskId, withTransition, 2))
                    val maskId = resources.getIdentifier("iv_preview_mask", "id", packageName)
                    ivPreviewMask = recommendAdapter?.findHeaderView(maskId) as AppCompatImageView?
                    val extraId = intent.getStringExtra("extra_id")
                    // The task and its state are observed only for a non-empty id. Otherwise
                    // navigateNext ends the screen straight away.
                    if (extraId != null && !TextUtils.isEmpty(extraId)) {
                        val shareViewModel = ViewModelProvider(activity, TaskShareViewModelFactory())
                            .get(TaskShareViewModel::class.java)
                        model = ViewModelProviders.of(activity, TaskDetailViewModelFactory(application, extraId))
                            .get(TaskDetailViewModel::class.java)
                        model.task.observe(activity, TaskObserver(activity, extraId, 0))
                        downloadProgress = recommendAdapter?.findHeaderView(R.id.download_progress) as ProgressBar?
                        val taskState = model.taskState.value
                        taskState.observe(activity, TaskStateObserver(taskState, activity, extraId, shareViewModel))
                    } else {
                        navigateNext()
                    }
                    if (AppConfig.enableAchievement) {
                        val achievementTaskId = intent.getStringExtra("extra_id")
                        if (achievementTaskId != null) {
                            val factory = AchievementViewModelFactory(application, 0)
                            ViewModelProvider(activity, factory).get(AchievementViewModel::class.java).getAchievements()
                                .observe(activity, AchievementObserver(activity, achievementTaskId))
                        }
                    }
                    // The continue ad is preloaded when the cap allows, using mediation or direct
                    // loading. The remote flag below also preloads through AdHelper regardless of
                    // the cap.
                    if (AdFrequencyController.canShow(activity, "ad_continue", false)) {
                        if (AdLoader.useMediation("continue")) {
                            AdHelper.preload(activity, "continue")
                        } else {
                            AdLoader.loadAd(activity, "continue", CONTINUE_AD_LOCATIONS, false)
                        }
                    }
                    if (FirebaseRemoteConfigManager.from(activity).isContinueAdPreloadEnabled()) {
                        AdHelper.preload(activity, "continue")
                    }
                    // runBlocking runs TaskFinishJob to completion on the calling main thread
                    // before the rest of the binding continues.
                    runBlocking(block = TaskFinishJob(activity, cardName))
                    val finishAdCallback = FinishAdCallback(activity)
                    // canShowFinishAd is set true first. If no finish ad is ready it stays true,
                    // so showFinishAd can try the finish ad again when the user continues.
                    if (AdFrequencyController.canShow(activity, "ad_finish_detail", true)) {
                        canShowFinishAd = true
                        val adShowed: Boolean
                        if (if (AdLoader.useMediation("finish")) {
                                MediationAdManager.isReady("finish")
                            } else {
                                AdLoader.hasLoadedAd(activity, PaintingTaskActivity.finishAdLocationList)
                            }
                        ) {
                            if (AdLoader.useMediation("finish")) {
                                if (MediationAdManager.isReady("finish")) {
                                    // finishAdShown is set before the ad shows, which makes
                                    // checkDailyQuest return early for this screen.
                                    finishAdShown = true
                                    MediationAdManager.show(finishAdCallback, "finish", false)
                                }
                            } else {
                                val placements = PaintingTaskActivity.finishAdLocationList
                                if (AdLoader.hasLoadedAd(activity, placements)) {
                                    finishAdShown = true
                                    AdLoader.showAd(activity, "finish", placements, finishAdCallback)
                                }
                            }
                            adShowed = true
                        } else {
                            adShowed = false
                        }
                        // A shown finish ad records the cap, clears canShowFinishAd so continue
                        // goes to the continue ad, and logs the impression.
                        if (adShowed) {
                            AdFrequencyController.recordShown("ad_finish_detail")
                            canShowFinishAd = false
                            AnalyticsHolder.tracker.logAdShow("finish")
                        }
                    }
                    billingViewModel = ViewModelProvider(activity).get(BillingViewModel::class.java)
                    billingViewModel.purchaseResult.observe(activity, BillingStateObserver(activity, 4))
                    billingViewModel.subscriptionState.observe(activity, PurchaseStateObserver(activity, 2))
                    diamondViewModel = ViewModelProvider(activity, DiamondViewModelFactory(application, 1))
                        .get(DiamondViewModel::class.java)
                    diamondViewModel.diamondCount.observe(activity, DiamondCountObserver(activity, 3))
                    rewardViewModel = ViewModelProvider(activity, AppViewModelFactory(application, 0))
                        .get(RewardViewModel::class.java)
                    val modelView = ViewModelProviders.of(activity, TaskInfoViewModelFactory(application, cardName))
                        .get(TaskInfoViewModel::class.java)
                    modelView.getTaskInfo().observe(activity, TaskInfoObserver(activity, activity, cardName, from, 0))
                    // A video left over from an earlier screen is removed, so downloadPainting
                    // always renders this task.
                    deleteShareVideo()
                    JourneyStageInfo.onTaskFinished(activity, cardName)
                    val journeyStage = intent.getIntExtra("extra_journey_stage", 0)
                    if (journeyStage != 0) {
                        val stage = JourneyStageInfo.getStage(journeyStage)
                        if (stage != null) {
                            val bundle = Bundle()
                            bundle.putString("extra_theme_name", stage.themeName)
                            bundle.putString("cardName", cardName)
                            AnalyticsHolder.tracker.logEvent(bundle, "HalloweenJourney_TaskFinish_onCreate")
                        }
                    }
                    // The task is loaded on the IO scheduler and delivered to TaskLoadObserver on
                    // the main thread.
                    Single.create(TaskLoadSource(activity, cardName)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TaskLoadObserver(activity, cardName))
                    FileUtils.getMilestoneEvent(5).let { events -> if (events.isNotEmpty()) FileUtils.logMilestoneEvent(events) }
                    // The creation event name is built from the source. For example, "gallery"
                    // gives Gallery_TaskFinishedActivity_onCreate, and "easter" gives
                    // EasterEvent_TaskFinish_onCreate. Unknown sources log nothing here.
                    val eventPrefix = when (from) {
                        "module_detail" -> "Collection"
                        "easter" -> "EasterEvent"
                        "theme_detail" -> "Theme"
                        "badge_event" -> "BadgeEvent"
                        "badge_quest" -> "CollectionCategory"
                        "voting" -> "VoteEvent"
                        "puzzle_event" -> "PuzzleEvent"
                        "gallery" -> "Gallery"
                        "constellations" -> "GachaEvent"
                        "spd" -> "StPatrickEvent"
                        "ugc" -> "UGC"
                        "daily" -> "Daily"
                        "scratch_card_event" -> "HalloweenScratch"
                        "princess_event" -> "PrincessEvent"
                        "card_event" -> "CardEvent"
                        "furious_racing" -> "RacingEvent"
                        "swim_event" -> "BikiniEvent"
                        else -> null
                    }
                    val eventSuffix = when (from) {
                        "module_detail", "voting", "gallery", "spd", "ugc", "daily" -> "_TaskFinishedActivity"
                        else -> "_TaskFinish"
                    }
                    if (eventPrefix != null) {
                        val eventName = "$eventPrefix${eventSuffix}_onCreate"
                        val bundle = BundleFactory.create("cardName", cardName)
                        when (from) {
                            "theme_detail" -> {
                                bundle.putString("themeKey", intent.getStringExtra("extra_theme_key") ?: "")
                            }
                            "badge_event" -> {
                                // If several badge events contain the card, the last one iterated
                                // sets eventKey.
                                for (info in BadgeEventInfo.badgeInfoMap.values) {
                                    if (info.resList.map { it.id }.contains(cardName)) {
                                        bundle.putString("eventKey", info.id ?: "")
                                    }
                                }
                            }
                            "puzzle_event" -> {
                                // Only puzzle events with isFromServer are searched for the card.
                                for (info in PuzzleEventInfo.puzzleInfoMap.values) {
                                    if (info.isFromServer) {
                                        if (info.resList.map { it.id }.contains(cardName)) {
                                            bundle.putString("eventKey", info.id ?: "")
                                        }
                                    }
                                }
                            }
                            "card_event" -> {
                                // Each card event that contains the card logs its own event right
                                // away, separate from the main bundle.
                                for (info in CardEventInfo.getCardInfoMap().values) {
                                    if (info.resList.orEmpty().map { it.id }.contains(cardName)) {
                                        val cardBundle = Bundle()
                                        cardBundle.putString("eventKey", info.id ?: "")
                                        AnalyticsHolder.tracker.logEvent(cardBundle, "CardEvent_PaintingTask_onCreate")
                                    }
                                }
                            }
                        }
                        AnalyticsHolder.tracker.logEvent(bundle, eventName)
                    }
                    // The task click listener is installed last, after all header state is in
                    // place.
                    adapter.taskClickListener = recommendClickListener
                    AnalyticsHolder.tracker.logSimpleEvent("FinishedRecommend_Guide_onCreate")
                }
            }
        }
        // Attaching the adapter is what eventually leads to the header bind and to onHeaderBound.
        rvFinishWithRecommendTaskList.adapter = adapter

        // The wallpaper layout, the greeting card and a disabled recommend list all draw the list
        // edge to edge on the tiled background.
        if (finishType == 1 || isEasterCard || !PaintingApplication.isRecommendListEnabled()) {
            val lp = rvFinishWithRecommendTaskList.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = 0
            lp.rightMargin = 0
            rvFinishWithRecommendTaskList.layoutParams = lp
            findViewById<View>(R.id.cl_container).setBackgroundResource(R.drawable.task_finish_tile_bg)
        }

        rvFinishWithRecommendTaskList.addOnScrollListener(RecommendListScrollListener(lm, this))

        // Recommendations are requested only when the feature is on and this is not the greeting
        // card.
        if (PaintingApplication.isRecommendListEnabled() && extraTag == null) {
            val factory = RecommendTaskListViewModelFactory(application, "", "recommend", false)
            recommendTaskListViewModel = ViewModelProvider(this, factory).get(RecommendTaskListViewModel::class.java)
            RecommendTaskListViewModel.getRecommendList(taskId).observe(this, RecommendTasksObserver(this, 4))
            val bundle = BundleFactory.create("from", "finish")
            AnalyticsHolder.tracker.logEvent(bundle, "RecommendList_onCreate")
        }

        unlockTaskViewModel = ViewModelProvider(this).get(UnlockTaskViewModel::class.java)
        // The unlock list feeds the state that onRecommendTaskClick checks before opening a
        // picture.
        unlockTaskViewModel.getUnlockTaskList().observe(this, UnlockTasksObserver(this, 3))

        billingViewModelAlt = ViewModelProvider(this).get(BillingViewModel::class.java)

        loadingAdView = findViewById(R.id.loading_ad)
        collectView = findViewById(R.id.collect_view)

        ViewModelProviders.of(this, SwimViewModelFactory(application, 1)).get(SwimEventViewModel::class.java)

        val swimRewardShown = PrefsStore.getBoolean(this, "prefKeySwimRewardDialog", false)
        // The reward dialog appears only when the finished swim set has exactly 9 entries and the
        // shown flag is still false. The flag is written at once, and dismissing the dialog
        // finishes this activity.
        if (PrefsStore.getStringSet(this, "prefSwimTaskFinishedIdSet").size == 9 && !swimRewardShown) {
            val rewardDialog = SwimRewardDialog()
            rewardDialog.isCancelable = false
            rewardDialog.onDismiss = { finish() }
            rewardDialog.show(supportFragmentManager, "swim_event_reward")
            PrefsStore.putBoolean(this, "prefKeySwimRewardDialog", true)
        }
    }

    /**
     * Disposes the Rx jobs, stops the video loop and the preview timer, then releases the renderer
     * and recycles the finished bitmap. Any cached video is deleted.
     */
    override fun onDestroy() {
        super.onDestroy()
        dailyQuestAnimator?.cancel()
        videoDisposable?.dispose()
        shareDisposable?.dispose()
        downloadDisposable?.dispose()
        deleteShareVideo()
        isLoadingVideo = false
        previewTimer?.cancel()
        previewTimer?.purge()
        previewTimer = null
        previewRenderer?.release()
        previewRenderer = null
        finishImageRef?.get()?.recycle()
        finishImageRef = null
    }

    /**
     * Leaving the screen stops the render loop through isLoadingVideo, deletes an unfinished
     * video, and resets the progress bar and video buttons.
     */
    override fun onPause() {
        super.onPause()
        isLoadingVideo = false
        if (!videoReady) {
            deleteShareVideo()
        }
        downloadProgress?.visibility = View.GONE
        downloadProgress?.progress = 0
        ivDownloadVideo?.isEnabled = true
        tvDownloadVideo?.isEnabled = true
    }

    /**
     * Each request code retries the action that asked for permission only when the first result is
     * granted. A denial or an empty result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openRecommendList()
                }
            }
            1002 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPainting()
                }
            }
            1003 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePainting()
                }
            }
        }
    }

    /**
     * A pending redirect after a continue ad wins over resuming the preview, and navigateNext
     * finishes the activity.
     */
    override fun onStart() {
        super.onStart()
        isActivityStarted = true
        if (pendingRedirect) {
            navigateNext()
            return
        }
        if (resumePreviewOnStart) {
            startPreviewAnimation(paintingTask)
        }
    }

    /**
     * A running replay is stopped while the activity is hidden and marked to resume in onStart.
     */
    override fun onStop() {
        super.onStop()
        isActivityStarted = false
        if (isPreviewRunning) {
            stopPreviewAnimation()
            resumePreviewOnStart = true
        }
    }

    /**
     * Records the continue click first. If the rate-us dialog has not been shown and remote config
     * enables it, it opens and the screen moves on with no ad. Otherwise, missing group, moduleKey
     * or nextTaskBrief leads to the finish or continue ad, except for the journey source, which
     * always navigates.
     */
    fun onContinue(isFromHeader: Boolean) {
        PrefsStore.putBoolean(this, "prefAppContinueClicked", true)
        if (!PrefsStore.getBoolean(this, "prefRateUsDialogShowed", false)) {
            val manager = FirebaseRemoteConfigManager.getInstance()
            val defaultValue = manager.defaults["enable_rate_us_dialog"] as Boolean
            if (manager.getBoolean("enable_rate_us_dialog", defaultValue)) {
                RateUsManager.show(this, "type_shared_preference")
                navigateNext()
                return
            }
        }
        if (fromSource != "journey" && (group == null || moduleKey == null || nextTaskBrief == null)) {
            showFinishAd(null)
        } else {
            navigateNext()
        }
    }

    /**
     * In the wallpaper layout these views are in the activity itself. Otherwise they come from the
     * adapter header and are null until it binds.
     */
    fun findViewInHeader(id: Int): View? {
        return if (finishType == 1) findViewById(id) else recommendAdapter?.findHeaderView(id)
    }

    /**
     * Wallpaper tasks (taskType 1) use their own analytics prefix; all others share the default
     * one.
     */
    fun getEventPrefix(): String {
        return if (taskBrief?.taskType == 1) "Wallpaper_TaskFinishedActivity"
        else "TaskFinishedActivity"
    }

    /**
     * Marks the task opened and checks unlock state. A non-premium user opening a picture that is
     * not unlocked while ads are on gets an ad, with OpenRecommendTaskAction carrying the brief
     * onward. Otherwise it sets up the preview, opens PaintingTaskActivity with source
     * "recommend", and finishes.
     */
    fun onRecommendTaskClick(position: Int, brief: PaintingTaskBrief, from: String) {
        val id = brief.id
        if (shownTaskIds.contains(id)) return

        model.markTaskOpened(id, taskSource)

        if (!isPremiumUser) {
            var unlocked = false
            for (info in unlockedTaskInfos) {
                if (info.taskId == id) {
                    unlocked = true
                    break
                }
            }
            if (!unlocked && AdState.adsEnabled) {
                showFinishAd(OpenRecommendTaskAction(this, brief, id))
                return
            }
        }

        if (brief.isJigsaw) {
            brief.jigsawIsLandscape
            throw RuntimeException("Should not be here")
        }
        // The preview GIF, image, designer name and wallpaper flag are handed over before the
        // painting screen starts.
        PaintingApplication.prepareTaskPreview(
            brief.gifPreview ?: "",
            brief.getPreview(false, false),
            brief.designerName ?: "",
            brief.taskType == 1
        )
        startActivitySafely(this, PaintingTaskActivity.newIntent(this, id, "recommend"))
        finish()
    }

    /**
     * On each ACTION_DOWN outside the focused edit text's visible bounds, focus is cleared and the
     * soft keyboard hidden. The event is always passed on to the normal dispatch afterwards.
     */
    fun handleTouchEvent(event: MotionEvent?): Boolean {
        // Hide the keyboard when touching outside of the focused edit text
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            if (focusedView is AppCompatEditText) {
                val rect = Rect()
                focusedView.getGlobalVisibleRect(rect)
                // Raw coordinates are used because getGlobalVisibleRect returns screen-relative
                // bounds.
                if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    focusedView.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Hides the loading overlay and, for the greeting card, restores the video control and the
     * message field. The watermark returns to zero margins and the thumbnail image only when
     * prepareForSave had changed it.
     */
    fun restoreAfterSave() {
        showLoadingAdView(false)
        if (isEasterCard) {
            ivVideoController?.visibility = View.VISIBLE
            etLeaveMessage?.isEnabled = true
            if (watermarkShrunk) {
                val watermark = ivWatermark
                if (watermark != null) {
                    val params = watermark.layoutParams as ConstraintLayout.LayoutParams
                    params.marginEnd = 0
                    params.bottomMargin = 0
                    watermark.layoutParams = params
                    watermark.setImageResource(R.drawable.ic_watermark_thumbnail)
                }
                watermarkShrunk = false
            }
        }
    }

    /**
     * Loads the continue ad through mediation or through AdLoader with the continue placement
     * list, whichever the key is set to use.
     */
    fun preloadContinueAd() {
        if (AdLoader.useMediation(continueAdKey)) {
            AdHelper.preload(this, continueAdKey)
        } else {
            AdLoader.loadAd(this, continueAdKey, continueAdPlacements, false)
        }
    }

    /**
     * Logs the "continue" button under the current event prefix before the shared continue
     * handling.
     */
    fun onContinueClick(isFromHeader: Boolean) {
        val eventName = "${getEventPrefix()}_onClick"
        val bundle = BundleFactory.create("button", "continue")
        AnalyticsHolder.tracker.logEvent(bundle, eventName)
        onContinue(isFromHeader)
    }

    /**
     * Animated tasks export a GIF; others save the image. Greeting-card clicks also log the type
     * and whether a message was typed.
     */
    fun onDownloadClick() {
        if (isAnimatedTask) {
            sharePainting()
        } else {
            openRecommendList()
        }
        val eventName = "${getEventPrefix()}_onClick"
        val bundle = BundleFactory.create("button", "download")
        if (isEasterCard) {
            bundle.putString("type", "thanksgiving")
            val signed = (etLeaveMessage?.text?.length ?: 0) > 0
            bundle.putString("sign", if (signed) "yes" else "no")
        }
        AnalyticsHolder.tracker.logEvent(bundle, eventName)
        val taskId = intent.getStringExtra("extra_id") ?: "Null"
        AnalyticsHolder.tracker.logTaskEvent("TaskFinishedActivity_Download_onClick", taskId)
    }

    /**
     * Does nothing until paintingTask is loaded. The real display size includes system bars; when
     * the window manager is missing it stays 0 by 0. SetWallpaperJob then runs on the IO
     * dispatcher in a scope not tied to the activity.
     */
    fun onSetWallpaperClick() {
        val task = paintingTask ?: return

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val size = Point(0, 0)
        if (wm != null) {
            wm.defaultDisplay.getRealSize(size)
        }
        CoroutineScope(SupervisorJob()).launch(Dispatchers.IO, block = SetWallpaperJob(task, this, size))
        val eventName = "${getEventPrefix()}_onClick"
        val bundle = BundleFactory.create("button", "wallpaper")
        AnalyticsHolder.tracker.logEvent(bundle, eventName)
    }

    /**
     * Animated tasks share the task's stored animated GIF without the watermark change. Other
     * tasks share a rendered image with the greeting-card watermark layout, and shareResult is
     * handed to ImageShareSource as its result holder. Nothing starts until the needed brief or
     * task is loaded, but the click is logged either way.
     */
    fun onShareClick() {
        if (isAnimatedTask) {
            val brief = taskBrief
            if (brief != null) {
                prepareForSave(false)
                val animGif = PaintingTask.getAnimGif(this, brief.id)
                Observable.create(GifShareSource(this, brief, animGif)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ShareGifObserver(this))
            }
        } else {
            val task = paintingTask
            if (task != null) {
                prepareForSave(true)
                val shareResult = Ref.ObjectRef<Any?>()
                Observable.create(ImageShareSource(this, shareResult, task)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ShareImageObserver(this))
            }
        }
        val eventName = "${getEventPrefix()}_onClick"
        val bundle = BundleFactory.create("button", "share")
        if (isEasterCard) {
            bundle.putString("type", "thanksgiving")
            val signed = (etLeaveMessage?.text?.length ?: 0) > 0
            bundle.putString("sign", if (signed) "yes" else "no")
        }
        AnalyticsHolder.tracker.logEvent(bundle, eventName)
        val taskId = intent.getStringExtra("extra_id") ?: "Null"
        AnalyticsHolder.tracker.logTaskEvent("TaskFinishedActivity_Share_onClick", taskId)
    }

    /**
     * Starts or reuses the video render through downloadPainting and logs the click, adding the
     * greeting-card fields when they apply.
     */
    fun onShareVideoClick() {
        downloadPainting()
        val eventName = "${getEventPrefix()}_onClick"
        val bundle = BundleFactory.create("button", "video")
        if (isEasterCard) {
            bundle.putString("type", "thanksgiving")
            val signed = (etLeaveMessage?.text?.length ?: 0) > 0
            bundle.putString("sign", if (signed) "yes" else "no")
        }
        AnalyticsHolder.tracker.logEvent(bundle, eventName)
        val taskId = intent.getStringExtra("extra_id") ?: "Null"
        AnalyticsHolder.tracker.logTaskEvent("TaskFinishedActivity_ShareVideo_onClick", taskId)
    }

    /**
     * Logs through the SafeDK Logger and reports the touch to DetectTouchUtils, then passes the
     * event to handleTouchEvent.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        Logger.d("Bolts|SafeDK: Execution> Lcom/norsalix/art/activity/TaskFinishedWithRecommendListActivity;->dispatchTouchEvent(Landroid/view/MotionEvent;)Z")
        DetectTouchUtils.activityOnTouch("bolts", event)
        return handleTouchEvent(event)
    }

    /**
     * State and helpers shared by every instance of this screen.
     */
    companion object {
        @JvmField
        var finishAdShown: Boolean = false

        @JvmField
        val UNLOCK_AD_LOCATIONS: List<AdLocation> = AdLocationLists.create("ad_location_unlock")

        /**
         * Continue placement list, used by continueAdPlacements and by showFinishAd and
         * onHeaderBound for the continue ad.
         */
        @JvmField
        val CONTINUE_AD_LOCATIONS: List<AdLocation> = AdLocationLists.create("ad_location_continue")

        /**
         * Builds the launch intent. extra_transition is always false, so the postponed
         * shared-element transition is never requested through this path. The theme preview key is
         * spelled exactly as navigateNext reads it.
         */
        fun newIntent(
            context: Context,
            id: String,
            from: String?,
            type: Int,
            themeKey: String?,
            themeName: String?,
            themeBrief: String?,
            themePreview: String?,
            moduleKey: String?
        ): Intent {
            val intent = Intent(context, TaskFinishedWithRecommendListActivity::class.java)
            intent.putExtra("extra_id", id)
            intent.putExtra("extra_type", type)
            intent.putExtra("from", from)
            intent.putExtra("extra_transition", false)
            intent.putExtra("extra_theme_key", themeKey)
            intent.putExtra("extra_module_key", moduleKey)
            intent.putExtra("extra_theme_name", themeName)
            intent.putExtra("extra_theme_brief", themeBrief)
            intent.putExtra("extra_theme_preivew", themePreview)
            return intent
        }

        /**
         * Logs through SafeDK, ignores a null intent, lets BrandSafetyUtils inspect the intent,
         * and then starts the activity for a result.
         */
        @JvmStatic
        fun startActivityForResultSafely(activity: ComponentActivity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same sequence as startActivityForResultSafely, but it calls startActivity with no
         * result.
         */
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }
}
