/*
 * Handles taps and gestures on the recommended-task list shown after a painting is finished, and
 * decides for each tapped card whether to open it at once, charge diamonds, or show an ad first.
 * onItemClick routes by execution status, diamond price, ad settings and whether the card has had
 * its entry ad. The ad paths go through requestAdUnlock, unlockNewCard or unlockWithWatchAd. Each
 * either shows an ad that is ready, or starts a countdown on the activity with a loading view
 * while one loads. These paths share the activity's countDownTimer and skipUnlockCheck fields,
 * plus a preference-backed set of task ids that have had their entry ad.
 */
package com.norsalix.art.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.ActivityPreferences
import com.ixvonix.lib.AdConfig
import com.ixvonix.lib.AdHintHelper
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.AdPlacements
import com.ixvonix.lib.AdSourceRouter
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.BooleanWrapper
import com.ixvonix.lib.CallableResult
import com.ixvonix.lib.DeferredResult
import com.ixvonix.lib.DelayedRunnable
import com.ixvonix.lib.DensityUtils
import com.ixvonix.lib.DiamondConfirmDialog
import com.ixvonix.lib.DialogUtils
import com.ixvonix.lib.FileUtils
import com.ixvonix.lib.ListDialogFragment
import com.ixvonix.lib.ObservedResult
import com.ixvonix.lib.PrefFactory
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.PromotionStore
import com.ixvonix.lib.RecommendListAdapter
import com.ixvonix.lib.RewardLoadingDialog.RewardDialogFactory
import com.ixvonix.lib.Scheduler
import com.ixvonix.lib.SchedulerHolder
import com.ixvonix.lib.SchedulerProvider
import com.ixvonix.lib.TaskConfigRepository
import com.ixvonix.lib.TaskManager
import com.ixvonix.lib.TaskObserver
import com.ixvonix.lib.ToastUtil
import com.ixvonix.lib.UgcPreviewDialog
import com.ixvonix.lib.UnlockRequest
import com.ixvonix.lib.showUnlockAd
import com.ixvonix.lib.showUnlockRewardVideo
import com.norsalix.art.PaintingApplication
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger

/**
 * Implements the list's item callbacks for TaskFinishedWithRecommendListActivity and reads and
 * writes several of that activity's fields; onPreviewReady, onClose and onTouchChanged have empty
 * bodies.
 */
class ActivityScrollListener(val activity: TaskFinishedWithRecommendListActivity) :
    RecommendListAdapter.ItemActionListener {

    /**
     * One callback instance is passed to every UGC preview dialog opened from onItemClick, in both
     * the ad-gated branch and the ungated branch.
     */
    val previewCallback = CardCallback(this)
    /**
     * Set at the start of onItemClick and onItemOptionClick, before any dialog or ad is started,
     * so it always holds the most recently tapped card.
     */
    var pendingBrief: PaintingTaskBrief? = null
    /**
     * Countdown length for the reward-ad waits in requestAdUnlock and requestRewardVideo; the tick
     * interval is one tenth of it, so 7000 gives 700 ms ticks.
     */
    var timeoutMillis: Long = 7000L

    init {
        RecommendAdapterCallback()
    }

    /**
     * Branch order matters: finished cards only show the detail dialog, paid cards go through
     * diamonds, and free cards may be gated by an ad. The analytics events and the backup-file
     * cleanup below run after every branch.
     */
    override fun onItemClick(position: Int, brief: PaintingTaskBrief) {
        pendingBrief = brief
        when {
            brief.executeStatus == ExecuteStatus.Done -> showTaskDetailDialog(brief.id)
            brief.diamondPrice > 0 -> {
                // A paid card that is already unlocked or already in progress opens without
                // charging again.
                val alreadyUnlocked = activity.unlockedTaskInfos.any { it.taskId == brief.id }
                if (alreadyUnlocked || brief.executeStatus == ExecuteStatus.Processing) {
                    openTask(brief)
                } else {
                    val diamondPrice = brief.diamondPrice
                    // Example: with a price of 30, enough diamonds opens the confirm dialog.
                    // Otherwise the promotion dialog appears only when the store is enabled, and
                    // the insufficient-diamonds toast is shown in either case.
                    if (activity.diamondViewModel.hasEnoughDiamonds(diamondPrice)) {
                        showDiamondConfirm(diamondPrice, brief)
                    } else {
                        if (PromotionStore.isEnabled(activity)) {
                            val supportFragmentManager = activity.supportFragmentManager
                            DialogUtils.showPromotionDialog(
                                supportFragmentManager,
                                "activity.supportFragmentManager",
                                "purchase",
                                supportFragmentManager,
                                "promotion_store_dialog"
                            )
                        }
                        ToastUtil.makeText(activity, R.string.diamond_insufficient, 1).show()
                    }
                }
            }

            else -> {
                // isShownEnterAd returns false whenever entry ads are disabled in AppConfig, so in
                // that case the gate depends only on isShowPaintingAd.
                if (AdConfig.isShowPaintingAd
                    && !isShownEnterAd(brief.id, false)
                ) {
                    when {
                        // In-progress cards take the watch-ad path, UGC cards get a preview first,
                        // and other cards go to unlockNewCard, which checks the same gate again
                        // before showing an ad.
                        brief.executeStatus == ExecuteStatus.Processing -> {
                            unlockWithWatchAd(brief)
                        }

                        brief.isUgc -> {
                            UgcPreviewDialog.newInstance(brief).apply {
                                callback = previewCallback
                            }.show(activity.supportFragmentManager, "ugc_preview")
                        }

                        else -> unlockNewCard(0, brief, activity.taskSource)
                    }
                } else if (brief.executeStatus == ExecuteStatus.Processing) {
                    openTask(brief)
                } else when {
                    brief.isUgc -> {
                        UgcPreviewDialog.newInstance(brief).apply {
                            callback = previewCallback
                        }.show(activity.supportFragmentManager, "ugc_preview")
                    }

                    else -> unlockNewCard(0, brief, activity.taskSource)
                }
            }
        }

        val bundle = Bundle()
        bundle.putString("from", "recommend")
        AnalyticsHolder.tracker.logEvent(bundle, "Image_onClick")
        val cardBundle = Bundle()
        cardBundle.putString("cardName", brief.id)
        AnalyticsHolder.tracker.logEvent(cardBundle, "FinishedRecommendList_Image_onClick")

        AnalyticsHolder.tracker.setCardName(brief.id)

        // Any existing backup file in slot 3 is deleted; an empty path means there is nothing to
        // remove.
        FileUtils.getTaskBackUpFilePath(3).apply {
            if (isNotEmpty()) {
                FileUtils.removeFile(this)
            }
        }
    }

    override fun onPreviewReady(
        sizes: IntArray,
        brief: PaintingTaskBrief,
        index: Int,
        isSucceed: Boolean,
        bitmap: Bitmap?,
        isGridStyle: Boolean
    ) {
    }

    override fun onClose() {
    }

    /**
     * Watches the task's status with the activity as lifecycle owner, and hands the observed
     * object itself to TaskObserver. It logs the same two events as onItemClick plus a third,
     * RecommendList-level event that carries both card name and source.
     */
    override fun onItemOptionClick(position: Int, brief: PaintingTaskBrief) {
        pendingBrief = brief
        TaskManager.observeTaskStatus(brief.id)
            .apply {
                observe(activity, TaskObserver(this, activity, brief, this@ActivityScrollListener, activity))
            }

        val bundle = Bundle()
        bundle.putString("from", "recommend")
        AnalyticsHolder.tracker.logEvent(bundle, "Image_onClick")
        val cardBundle = Bundle()
        cardBundle.putString("cardName", brief.id)
        AnalyticsHolder.tracker.logEvent(cardBundle, "FinishedRecommendList_Image_onClick")
        val listBundle = Bundle()
        listBundle.putString("cardName", brief.id)
        listBundle.putString("from", "recommend")
        AnalyticsHolder.tracker.logEvent(listBundle, "RecommendList_Image_onClick")

        AnalyticsHolder.tracker.setCardName(brief.id)

        FileUtils.getTaskBackUpFilePath(3).apply {
            if (isNotEmpty()) {
                FileUtils.removeFile(this)
            }
        }
    }

    /**
     * Leaving the list sends the user to the full task list with the "explore_more" source.
     */
    override fun onDismiss() {
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(
            activity,
            PaintingTaskListActivity.newIntent(activity, "explore_more", null)
        )
    }

    /**
     * The repository is told of every change, but the activity's model is refreshed only when
     * updateModel is true.
     */
    override fun onTaskChanged(task: PaintingTaskBrief, updateModel: Boolean) {
        TaskConfigRepository.instance.notifyTaskChanged()
        if (updateModel) {
            activity.model.updateTask(task.id)
        }
    }

    /**
     * Animated tasks use a separate ad hint placement from other special cards.
     */
    fun getAdPlacement(brief: PaintingTaskBrief): String {
        return if (brief.isAnimTask) "ad_unlock_anim" else "ad_special_card"
    }

    fun openTask(task: PaintingTaskBrief) {
        activity.onRecommendTaskClick(0, task, activity.taskSource)
    }

    /**
     * force skips the enterAdEnabled check. The id is looked up in a string set stored in the
     * private "misc_prefs" file.
     */
    fun isShownEnterAd(taskId: String, force: Boolean): Boolean {
        if (!AppConfig.enterAdEnabled && !force) {
            return false
        }
        return activity.applicationContext
            .getSharedPreferences(FILE_MISC_PREFS, Context.MODE_PRIVATE)
            .let { ActivityPreferences.getStringSet(it, PREF_TASK_ID_SET_SHOWN_ENTER_AD) }
            .toMutableSet()
            .contains(taskId)
    }

    /**
     * Max-backed placements ask the source router whether an ad is ready; other placements ask
     * AdManager about the activity's unlock ad locations.
     */
    fun isUnlockAvailable(): Boolean {
        return when (AdManager.isMaxSource(PLACEMENT_UNLOCK)) {
            true -> AdSourceRouter.isSourceReady(PLACEMENT_UNLOCK)
            else -> AdManager.hasReadyAd(activity, TaskFinishedWithRecommendListActivity.UNLOCK_AD_LOCATIONS)
        }
    }

    /**
     * On the Max path with remote config enabled, a ready rewarded ad is shown at once. Otherwise
     * a load is requested and an UnlockTimer runs for timeoutMillis with a loading view. With
     * remote config disabled, requestRewardVideo handles the request. skipUnlockCheck is always
     * set on the Max path.
     */
    fun requestAdUnlock(task: PaintingTaskBrief) {
        if (AdManager.isMaxSource(PLACEMENT_UNLOCK)) {
            if (FirebaseRemoteConfigManager.getInstance(activity).isEnabled) {
                val listener = AdUnlockTimer(this, task, activity, activity)
                if (AdSourceRouter.isSourceReady(PLACEMENT_UNLOCK)) {
                    AdSourceRouter.instance.showRewardedAd(listener, PLACEMENT_UNLOCK, false)
                } else {
                    showUnlockAd(activity, PLACEMENT_UNLOCK)
                    activity.countDownTimer = UnlockTimer(listener, activity, timeoutMillis, timeoutMillis / 10)
                    activity.countDownTimer?.start()
                    activity.showLoadingAdView(true)
                }
            } else {
                requestRewardVideo(activity, task)
            }
            activity.skipUnlockCheck = true
        } else {
            // The OR keeps a skipUnlockCheck that is already true, even when no interstitial could
            // be shown.
            activity.skipUnlockCheck = AdManager.showInterstitialAd(
                activity,
                PLACEMENT_UNLOCK,
                TaskFinishedWithRecommendListActivity.UNLOCK_AD_LOCATIONS,
                UnlockCallback(activity, this, task)
            ) || activity.skipUnlockCheck
        }
    }

    /**
     * Records the task as shown against the model's current task id list.
     */
    fun markTaskShown(taskId: String) {
        TaskConfigRepository.instance.updateTaskStatusToShown(activity.model.taskIds, taskId)
    }

    /**
     * Returns whether the interstitial for new cards was actually shown; UnlockNewCallback carries
     * the request code and source on to the ad outcome.
     */
    fun tryUnlockNew(
        requestCode: Int,
        brief: PaintingTaskBrief,
        source: String
    ): Boolean = AdManager.showInterstitialAd(
        activity,
        PLACEMENT_UNLOCK_NEW,
        AdPlacements.newCardPlacements,
        UnlockNewCallback(activity, brief, source, requestCode)
    )

    /**
     * When an ad is ready but tryUnlockNew returns false, nothing is recorded and the card is not
     * opened here. When no ad is ready, ads are preloaded and a NewCardUnlockTimer is started with
     * a 700 ms interval (7000 / 10).
     */
    fun unlockNewCard(
        requestCode: Int,
        brief: PaintingTaskBrief,
        source: String
    ) {
        if (AdConfig.isShowPaintingAd
            && !isShownEnterAd(brief.id, false)
        ) {
            val key = brief.id

            if (AdManager.hasReadyAd(activity, AdPlacements.newCardPlacements)) {
                if (tryUnlockNew(requestCode, brief, source)) {
                    AdHintHelper.logHintShown(AD_NEW_CARD)
                    saveShownEnterAd(key, false)
                    activity.skipUnlockCheck = true
                }
            } else {
                AdManager.preloadAds(
                    activity,
                    PLACEMENT_UNLOCK_NEW,
                    AdPlacements.newCardPlacements,
                    false
                )
                activity.countDownTimer =
                    NewCardUnlockTimer(activity, this, brief, source, requestCode, key, 7000L / 10)
                activity.countDownTimer?.start()
                activity.showLoadingAdView(true)
            }
        } else {
            activity.onRecommendTaskClick(requestCode, brief, source)
        }
    }

    /**
     * Declared as Nothing, so every call ends in a RuntimeException.
     */
    fun throwUnsupported(brief: PaintingTaskBrief): Nothing {
        val supportFragmentManager = activity.supportFragmentManager
        throw RuntimeException("Should not be here")
    }

    /**
     * Does nothing for ids already in the activity's shownTaskIds. The dialog cannot be dismissed
     * by back press or an outside tap.
     */
    fun showTaskDetailDialog(taskId: String) {
        if (activity.shownTaskIds.contains(taskId)) {
            return
        }

        ListDialogFragment.newInstance(taskId).apply {
            setCancelable(false)
        }.show(activity.supportFragmentManager, "task_detail_dialog")
    }

    /**
     * If no ad hint is ready for the card's placement, the task opens with no ad. If the
     * unlock-image dialog is disabled, an unlock ad is available and no ad ticket is available,
     * the ad is requested directly. Otherwise a reward dialog lets the user choose; the task is
     * marked shown on both ad paths.
     */
    fun unlockWithWatchAd(brief: PaintingTaskBrief) {
        if (!AdHintHelper.isHintReady(
                activity,
                getAdPlacement(brief),
                true
            )
        ) {
            openTask(brief)
            return
        }

        if (!RewardDialogFactory.isUnlockImageDialogEnabled(activity) && isUnlockAvailable()
            && activity.adTicketViewModel.isAvailable().not()
        ) {
            markTaskShown(brief.id)
            requestAdUnlock(brief)
            return
        }

        markTaskShown(brief.id)

        val supportFragmentManager = activity.supportFragmentManager
        RewardDialogFactory.newInstance("unlock_pics")
            .apply {
                listener = WatchAdUnlockCallback(
                    this@ActivityScrollListener,
                    brief,
                    activity,
                    activity,
                    supportFragmentManager
                )
            }
            .show(supportFragmentManager, TAG_REWARD_DIALOG)
        // The unlock ad is asked for as the dialog opens, so its countdown can find it ready.
        showUnlockFallback(this)
    }

    /**
     * From onItemClick the request code is the card's diamond price.
     */
    fun showDiamondConfirm(requestCode: Int, brief: PaintingTaskBrief) {
        DiamondConfirmDialog.newInstance(requestCode).apply {
            callback = DiamondConfirmCallback(activity, requestCode, this@ActivityScrollListener, brief, activity)
        }.show(activity.supportFragmentManager, "diamond_confirm")
    }

    /**
     * Reads the stored set, adds the id, writes the set back, then syncs preferences. It follows
     * the same enterAdEnabled and force guard as isShownEnterAd.
     */
    fun saveShownEnterAd(taskId: String, force: Boolean) {
        if (!AppConfig.enterAdEnabled && !force) {
            return
        }
        PrefFactory.getStringSet(activity, PREF_TASK_ID_SET_SHOWN_ENTER_AD).apply {
            add(taskId)
            PrefFactory.setStringSet(activity, PREF_TASK_ID_SET_SHOWN_ENTER_AD, this)
            PreferenceHelper.syncPreferences(activity, PREF_TYPE_SHARED_PREFERENCE)
        }
    }

    /**
     * The activity parameter shadows the property and is cast to
     * TaskFinishedWithRecommendListActivity, so any other Activity type throws ClassCastException.
     * The flag object is shared with the callback.
     */
    fun requestRewardVideo(
        activity: Activity,
        task: PaintingTaskBrief
    ) {
        val flag = BooleanWrapper()

        val g1 = RewardVideoCallback(
            this.activity,
            activity as TaskFinishedWithRecommendListActivity,
            flag,
            this,
            task
        )

        // A ready source is loaded and shown at once. Otherwise the load is requested and a
        // TimerCallback countdown with a loading view waits for it.
        if (AdSourceRouter.isSourceReady(PLACEMENT_UNLOCK)) {
            AdSourceRouter.loadRewardedAd(g1, PLACEMENT_UNLOCK)
            showUnlockRewardVideo(PLACEMENT_UNLOCK)
            AnalyticsHolder.tracker.logEvent("RewardVideo_SpecialCard_show")
        } else {
            showUnlockAd(activity, PLACEMENT_UNLOCK)
            AdSourceRouter.loadRewardedAd(g1, PLACEMENT_UNLOCK)
            this.activity.countDownTimer = TimerCallback(this.activity, timeoutMillis, timeoutMillis / 10)
            this.activity.countDownTimer?.start()
            this.activity.showLoadingAdView(true)
        }
    }

    /**
     * Centres a 52 dp square collect view on the touch point, shifted 13 dp right and down.
     * Example: at density 2 the size is 104 px, so x = 300 gives 300 - 52 + 26 = 274. After 500 ms
     * a DelayedRunnable is posted on the current thread's looper.
     */
    override fun onScroll(x: Float, y: Float) {
        activity.collectView.run {
            val size = DensityUtils.dpToPx(52f).toInt()
            layoutParams = ConstraintLayout.LayoutParams(size, size)
            this@run.x = x - size / 2 + DensityUtils.dpToPx(13f).toInt()
            this@run.y = y - size / 2 + DensityUtils.dpToPx(13f).toInt()
            visibility = View.VISIBLE
            f()
            e()
            Handler().postDelayed(DelayedRunnable(activity, 22), 500L)
        }
    }

    /**
     * Runs only when the application flag is enabled, and returns quietly if the intent has no
     * "extra_id" or no pending task is stored under it.
     */
    override fun onRefresh() {
        if (PaintingApplication.isEnabled()) {
            val taskId = activity.intent.getStringExtra("extra_id") ?: return
            TaskConfigRepository.pendingTasks[taskId]?.execute()
        }
    }

    override fun onTouchChanged(
        isTouching: Boolean,
        collectView: View,
        targetView: View
    ) {
    }

    companion object {
        private const val AD_NEW_CARD = "ad_new_card"
        private const val TAG_REWARD_DIALOG = "watch_ad_to_unlock"
        private const val PLACEMENT_UNLOCK = "unlock"
        private const val PLACEMENT_UNLOCK_NEW = "unlock_new"
        private const val FILE_MISC_PREFS = "misc_prefs"
        private const val PREF_TASK_ID_SET_SHOWN_ENTER_AD = "prefTaskIdSetShownEnterAd"
        private const val PREF_TYPE_SHARED_PREFERENCE = "type_shared_preference"

        /**
         * Acts only for Max-backed unlock placements and does nothing for others. skipUnlockCheck
         * is combined with OR, as in requestAdUnlock.
         */
        @JvmStatic
        fun requestUnlock(
            scrollListener: ActivityScrollListener,
            brief: PaintingTaskBrief
        ) {
            val activity = scrollListener.activity
            if (AdManager.isMaxSource(PLACEMENT_UNLOCK)) {
                val target = scrollListener.activity
                target.skipUnlockCheck = AdManager.showInterstitialAd(
                    activity,
                    PLACEMENT_UNLOCK,
                    TaskFinishedWithRecommendListActivity.UNLOCK_AD_LOCATIONS,
                    RetryUnlockCallback(target, scrollListener, brief)
                ) || scrollListener.activity.skipUnlockCheck
            }
        }

        /**
         * Max placements request the unlock ad through showUnlockAd, while other sources preload
         * ads for the unlock locations.
         */
        @JvmStatic
        fun showUnlockFallback(scrollListener: ActivityScrollListener) {
            val activity = scrollListener.activity
            if (AdManager.isMaxSource(PLACEMENT_UNLOCK)) {
                showUnlockAd(activity, PLACEMENT_UNLOCK)
            } else {
                AdManager.preloadAds(
                    activity,
                    PLACEMENT_UNLOCK,
                    TaskFinishedWithRecommendListActivity.UNLOCK_AD_LOCATIONS,
                    false
                )
            }
        }

        /**
         * Builds an UnlockRequest with code 1 for the card, and ImageLoadObserver receives the
         * result together with the activity and brief.
         */
        @JvmStatic
        fun loadPreviewImage(
            scrollListener: ActivityScrollListener,
            brief: PaintingTaskBrief
        ) {
            val activity = scrollListener.activity
            val request = UnlockRequest(1, activity, brief)
            // Runs the request on the background scheduler and delivers the result on the main scheduler
            val source: DeferredResult = CallableResult(request).subscribeOn(SchedulerHolder.io)
            val scheduler: Scheduler = SchedulerProvider.mainThread()
            ObservedResult(source, scheduler).subscribe(ImageLoadObserver(scrollListener.activity, brief))
        }

        /** Starts the activity after SafeDK's brand-safety click check. */
        @JvmStatic
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(
            context: Context,
            intent: Intent?
        ) {
            // A null intent returns after logging, so nothing is launched.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }
}
