/*
 * Reacts to actions on the recommend list shown by a ListDialogFragment and decides how a locked
 * painting task gets unlocked. handleUnlockClick unlocks directly when interstitials are switched
 * off or the task already showed its enter ad. Otherwise it shows a ready interstitial, or loads
 * one and starts a wait timer stored on the fragment. Task ids that showed the enter ad are kept
 * as a string set in shared preferences, written by markShownEnterAd and read by isShownEnterAd.
 * Methods that need fragment.activity do nothing, or return false, when it is null.
 */
package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskListActivity
import com.norsalix.art.activity.TaskFinishedWithRecommendListActivity
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.utils.FirebaseRemoteConfigManager

class RecommendCardListener(private val fragment: ListDialogFragment) :
    ItemActionListener {

    override fun onClose() {
        // no op
    }

    override fun onScroll(xDistance: Float, yDistance: Float) {
        (fragment.activity as? PaintingTaskListActivity)?.onListScroll(xDistance, yDistance)
    }

    override fun onTouchChanged(touched: Boolean, view: View, fullListView: View) {
        // no op
    }

    override fun onRefresh() {
        // Refreshing does nothing before the application is ready, when the fragment has no
        // extra_id argument, or when no loader is registered for that id.
        if (PaintingApplication.isReady()) {
            val taskId = fragment.arguments?.getString("extra_id") ?: return
            PaintingTaskStore.taskListLoaders[taskId]?.load()
        }
    }

    override fun onCollectChanged(task: PaintingTaskBrief, isDelete: Boolean) {
        val taskId = task.id
        // Tasks are synced for both adding and removing a favourite, but only a removal refreshes
        // the fragment's brief model for that task.
        PaintingTaskStore.syncTasks()
        if (isDelete) {
            fragment.briefModel.refreshTask(taskId)
        }
    }

    override fun onItemClick(source: Int, task: PaintingTaskBrief) {
    }

    override fun onItemOptionClick(
        source: Int,
        task: PaintingTaskBrief,
    ) {
        val context = fragment.activity ?: return
        val taskData = PaintingTaskBriefSource.observeTask(task.id)
        // The observer is bound to the activity's lifecycle and receives the LiveData itself, so
        // it can stop observing after it handles the task.
        taskData.observe(context, UnlockedTaskObserver(taskData, context, fragment, task, this))
        val fromBundle = Bundle()
        fromBundle.putString("from", "recommend")
        // One click logs three separate events, each with its own bundle, followed by the per-task
        // click record.
        EventLogger.logEvent(fromBundle, "Image_onClick")
        val cardBundle = Bundle()
        cardBundle.putString("cardName", task.id)
        EventLogger.logEvent(cardBundle, "FinishedRecommendList_Image_onClick")
        val recommendBundle = Bundle()
        recommendBundle.putString("cardName", task.id)
        recommendBundle.putString("from", "recommend")
        EventLogger.logEvent(recommendBundle, "RecommendList_Image_onClick")
        EventLogger.logTaskClick(task.id)
        // Preloading starts only when the preloader returns at least one pending id for the
        // requested count of 3.
        val preloadIds = TaskPreloader.pendingIds(3)
        if (preloadIds.isNotEmpty()) {
            TaskPreloader.preload(preloadIds)
        }
    }

    override fun onDismiss() {
    }

    override fun onPreviewReady(
        locations: IntArray,
        task: PaintingTaskBrief,
        type: Int,
        showSetWallpaper: Boolean,
        originalCoverBitmap: Bitmap,
        enablePostList: Boolean,
    ) {

    }

    fun getAdPlacement(task: PaintingTaskBrief): String {
        // Animated tasks use the ad_unlock_anim placement; all others use ad_special_card.
        return if (task.isAnimTask) {
            "ad_unlock_anim"
        } else {
            "ad_special_card"
        }
    }

    fun isShownEnterAd(taskId: String, forced: Boolean): Boolean {
        val context: Context = fragment.activity ?: return false
        // The stored set is consulted only when enter ads are enabled or forced is true.
        // markShownEnterAd also records when remote config allows it, but this check does not look
        // at that flag.
        if (AppFlags.enterAdEnabled || forced) {
            val sp = context.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            return HashSet(PrefSets.read(sp, "prefTaskIdSetShownEnterAd")).contains(taskId)
        }
        return false
    }

    fun isUnlockAvailable(): Boolean {
        val context: Context = fragment.activity ?: return false
        // When a rewarded fallback is configured for unlock, readiness means the rewarded ad is
        // loaded. Otherwise any interstitial among UNLOCK_AD_LOCATIONS counts.
        return if (InterstitialAdHelper.hasRewardedFallback("unlock")) {
            RewardedAdHelper.isRewardedReady("unlock")
        } else {
            InterstitialAdHelper.isAdReady(context, TaskFinishedWithRecommendListActivity.UNLOCK_AD_LOCATIONS)
        }
    }

    fun showUnlockAd(
        source: Int,
        task: PaintingTaskBrief,
        attachment: String,
    ): Boolean {
        // Returns false when the fragment is detached. Otherwise it returns showAd's result, and
        // UnlockAdCallback carries the unlock on once the ad finishes.
        return fragment.activity?.let {
            InterstitialAdHelper.showAd(
                it,
                "unlock_new",
                AdUnitLists.newCardUnlock,
                UnlockAdCallback(
                    fragment, task, attachment, source
                )
            )
        } ?: false
    }

    fun handleUnlockClick(source: Int, task: PaintingTaskBrief, attachment: String) {
        // Order matters: the global switch is checked first, then the per-task record, so a task
        // that already showed its enter ad is never shown another.
        if (!InterstitialSwitch.enabled) {
            fragment.unlockTask(source, task, attachment)
            return
        }
        if (isShownEnterAd(task.id, false)) {
            fragment.unlockTask(source, task, attachment)
            return
        }
        // interstitial logic
        val activity = fragment.activity ?: return
        val taskId = task.id
        if (InterstitialAdHelper.isAdReady(activity, AdUnitLists.newCardUnlock)) {
            // If showAd returns false, nothing is tracked or recorded and the task stays locked
            // for this click.
            if (showUnlockAd(source, task, attachment)) {
                AdEventTracker.trackShow("ad_new_card")
                markShownEnterAd(taskId, false)
                fragment.interstitialShown = true
            }
        } else {
            InterstitialAdHelper.loadAd(
                activity,
                "unlock_new",
                AdUnitLists.newCardUnlock,
                false
            )

            // 7000L / 10 evaluates to 700, which is passed to the timer together with everything
            // needed to show the ad or unlock once it ends. The timer is kept on the fragment.
            fragment.loadingTimer =
                InterstitialWaitTimer(
                    activity,
                    this, task, attachment, source, taskId, fragment,
                    (7000L / 10)
                )
            fragment.loadingTimer?.start()
        }
    }

    fun markShownEnterAd(taskId: String, forced: Boolean) {
        val context = fragment.activity ?: return
        if (AppFlags.enterAdEnabled || forced || FirebaseRemoteConfigManager.fromContext(context).isEnterAdRecordEnabled()) {
            // The id is added to the stored set and written back, so a duplicate id leaves the set
            // unchanged. Other processes are then notified with the type_shared_preference tag.
            val taskIds: MutableSet<String> = ContextPrefs.getStringSet(context, "prefTaskIdSetShownEnterAd")
            taskIds.add(taskId)
            ContextPrefs.putStringSet(context, "prefTaskIdSetShownEnterAd", taskIds)
            MultiProcessPrefs.notifyChanged(context, "type_shared_preference")
        }
    }

    fun forwardBrief(task: PaintingTaskBrief) {
        // Always unlocks with source 0 and the origin stored in the fragment's unlockFrom.
        fragment.unlockTask(0, task, fragment.unlockFrom)
    }

    fun loadRecommendBrief(task: PaintingTaskBrief) {
        val activity = fragment.activity ?: return

        // The brief is produced on the io scheduler and delivered on the main thread to
        // RecommendBriefObserver, which receives the activity captured here.
        val source = CallableSource(TaskBriefCallable(fragment, task))
            .runOn(WorkSchedulers.io)
        ObserveOnSource(source, MainScheduler.get())
            .subscribeWith(RecommendBriefObserver(fragment, task, activity))
    }

    fun showRewardedUnlock(activity: Activity, task: PaintingTaskBrief) {
        val rewardState = RewardState()
        // The activity must be a FragmentActivity, or the cast throws ClassCastException. A fresh
        // RewardState is shared only with this call's callback.
        val fragmentActivity = activity as FragmentActivity
        val rewardedInter = RewardUnlockCallback(fragment, fragmentActivity, rewardState, this, task)
        if (RewardedAdHelper.isRewardedReady("unlock")) {
            // The listener is set before the ad is shown so reward callbacks reach this callback
            // rather than an earlier one.
            RewardedAdHelper.setRewardListener(rewardedInter, "unlock")
            RewardedAdLoader.show("unlock")
            EventLogger.logSimpleEvent("RewardVideo_SpecialCard_show")
        } else {
            // With no ad ready, one is loaded and the same listener is attached. A wait timer with
            // the value 700 is then started and stored on the fragment.
            RewardedAdLoader.load(activity, "unlock")
            RewardedAdHelper.setRewardListener(rewardedInter, "unlock")
            fragment.loadingTimer = RewardWaitTimer(fragment, fragmentActivity, 7000L / 10)
            fragment.loadingTimer?.start()
        }
    }
}
