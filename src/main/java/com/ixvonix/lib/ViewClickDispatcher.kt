/*
 * Routes a click to one of many screen-specific handlers, chosen by an integer case id fixed at
 * construction, so that one listener class can serve many buttons. Each case casts the stored
 * target object to the type that case expects and then calls into it, and many cases also log an
 * analytics event with a small Bundle. The hint case and the reward-ad cases check readiness,
 * choose between showing an ad now or loading it behind a wait timer and a loading view, and
 * register callbacks that finish the flow later. A companion helper starts activities for the
 * cases that navigate.
 */
package com.ixvonix.lib

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.view.View
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.material.appbar.AppBarLayout
import com.norsalix.art.activity.ChristmasPromotionActivity
import com.norsalix.art.activity.ChristmasPromotionStoreActivity
import com.norsalix.art.activity.CropActivity
import com.norsalix.art.activity.HalloweenPromotionActivity
import com.norsalix.art.activity.ModuleDetailActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.PlayingTimeTaskFinishActivity
import com.norsalix.art.activity.ScratchcardEventActivity
import com.norsalix.art.view.ConstellationsRewardTaskAnimationView
import com.norsalix.art.view.JourneyStageItemView
import com.norsalix.art.view.JourneyStageView
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger

/**
 * Holds a target and a case id for its whole life. The target's runtime type must match what the
 * branch for caseId casts to, or onClick throws ClassCastException. Ids not matched below,
 * including 7, fall to the else branch and need a JourneyStageView.
 */
class ViewClickDispatcher(
    val target: Any, val caseId: Int
) : View.OnClickListener {
    /**
     * Picks one branch by caseId and runs it on the main thread as a normal click listener. Only
     * the hint case writes to stage.
     */
    override fun onClick(view: View) {
        // Holds a suffix for the closing analytics event of the hint case. It stays empty when a
        // hint reward is granted at once, and then that closing event is skipped.
        var stage = ""
        when (this.caseId) {
            0 -> {
                // Cases 0 and 1 pass the cast target and the clicked view straight to static
                // functions on the target's own class.
                com.applovin.impl.adview.activity.b.a.f(this.target as com.applovin.impl.adview.activity.b.a, view)
            }
            1 -> {
                com.applovin.impl.mediation.debugger.ui.testmode.a.a(
                    this.target as com.applovin.impl.mediation.debugger.ui.testmode.a, view
                )
            }
            2 -> {
                val target = this.target as ChristmasPromotionActivity
                // Selects the weekly plan before logging, so the logged click matches the plan now
                // chosen. The event name is the same one case 6 uses.
                target.selectPlan(PromotionPeriod.WEEKLY)
                val bundle = BundleHelper.withString("btn_text", "week")
                bundle.putString("from", target.getFromSource())
                ContextHolder.analytics.logEvent(bundle, "ChristmasPage_onClick")
            }
            3 -> {
                val target = this.target as ChristmasPromotionStoreActivity
                target.selectPlan(PromotionPeriod.YEARLY)
                return
            }
            4 -> {
                val target = this.target as CropActivity
                // Does nothing when the 1:1 ratio is already selected. Otherwise it swaps the
                // selection away from 4:3 and clicks the first aspect-ratio item, if there is one,
                // so the crop view takes the new ratio.
                if (!target.tvRatio1_1.isSelected) {
                    target.tvRatio1_1.isSelected = true
                    target.tvRatio4_3.isSelected = false
                    target.aspectRatioItems.getOrNull(0)?.performClick()
                }
            }
            5 -> {
                val target = this.target as SubscriptionOfferDialog

                // Acts only while the button is enabled. The purchase call, the option log and the
                // close then run in that order.
                if (view.isEnabled) {
                    target.mListener?.buyWeek()
                    target.onOptionSelected("7_days")
                    target.close()
                }
            }
            6 -> {
                val target = this.target as HalloweenPromotionActivity
                target.selectPlan(PromotionPeriod.WEEKLY)
                val bundle = BundleHelper.withString("btn_text", "week")
                bundle.putString("from", target.getFromSource())
                ContextHolder.analytics.logEvent(bundle, "ChristmasPage_onClick")
            }
            8 -> {
                val target = this.target as ModuleDetailActivity
                // Opens the Christmas promotion with "themepage" as its source, through the
                // companion helper that skips a null intent.
                startActivityTracked(
                    target,
                    ChristmasPromotionActivity.IntentFactory.createIntent(target, false, null, null, "themepage")
                )
            }
            9 -> {
                val target = this.target as PaintingTaskActivity
                // Ignores hint clicks while the loading indicator is showing, so no hint or ad is
                // started twice.
                if (target.isLoadingVisible()) {
                    return
                }

                ContextHolder.analytics.logEventValue("PaintingTaskActivity_Hint_onClick", "${target.intent.getStringExtra("extra_id")}_${ContextHolder.sessionId}")

                val hintGuideView = target.hintGuideView
                if (hintGuideView != null && hintGuideView.visibility == View.VISIBLE) {
                    ContextHolder.analytics.logEventOnly("PaintingTaskActivity_HintGuide_onClick")
                }

                // The guide-shown flag is stored through StorageHelper below Android O and in the
                // "misc_prefs" SharedPreferences from O upward. Code that reads it has to look in
                // the store that matches the device's version.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    StorageHelper.putBoolean("prefHintGuideShown", true)
                } else {
                    val prefs = target.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                    prefs.edit().putBoolean("prefHintGuideShown", true).apply()
                }
                PreferenceHelper.notifyChanged(target, "type_shared_preference")

                // Stops the guide's count animation before hiding the guide, so it does not keep
                // running on a view that is gone.
                target.countAnimator?.cancel()
                target.hintGuideView?.visibility = View.GONE

                // The reward path runs only when double hints are allowed and no reward hints are
                // left. Every other state goes to the branch that spends a hint on a random
                // unpainted section.
                if (!target.doubleHintsDisabled && target.hintRewardCount <= 0) {
                    // When no ad is needed, the hints are added to the view model and posted at
                    // once. The stage stays empty in that case, so no closing event is logged.
                    if (!AdHintHelper.shouldShowAd(target, "ad_hint", true)) {
                        // No ad needed: grant the hint reward right away
                        target.rewardGranted = true
                        val rewardHints = HintRewardManager.rewardHintCount
                        target.hintRewardViewModel.addHints(rewardHints)
                        target.postReward(rewardHints)
                    } else {
                        // Shows the ad directly only after the loading dialog has been seen once
                        // and a hint is on screen. Otherwise the dialog is shown first, with a
                        // listener bound to the activity.
                        if (PrefsStore.getBoolean(target, "prefRewardLoadingDialogWhenPaintingShown", false) && target.isHintShown()) {
                            target.showAdForReward(HintRewardManager.rewardHintCount)
                        } else {
                            val fragmentManager = target.supportFragmentManager
                            val rewardDialog = RewardLoadingDialog.newInstance("get_hint_when_painting")
                            rewardDialog.listener = PaintingHintRewardListener(target)
                            rewardDialog.show(fragmentManager, "hint")

                            // Records the first time the dialog was shown, so the next hint click
                            // can take the direct-ad route above.
                            if (!PrefsStore.getBoolean(target, "prefRewardLoadingDialogWhenPaintingShown", false)) {
                                PrefsStore.putBoolean(target, "prefRewardLoadingDialogWhenPaintingShown", true)
                                PreferenceHelper.notifyChanged(target, "type_shared_preference")
                            }
                        }
                        stage = "_HintVideo"
                    }
                } else {
                    // Stops quietly when there is no current task or every section is already
                    // done.
                    val task = target.currentTask ?: return
                    val section = task.randomlySelectUnexecutedSection() ?: return
                    val taskWidth = target.currentTask?.getWidth() ?: 2048
                    val width = taskWidth.toFloat()
                    val coordWidth = target.taskView.coordSize.x.toFloat()
                    // Map the section's label position into the view's coordinate space
                    val center = PointF(
                        section.labelPos.x * coordWidth / width,
                        section.labelPos.y * coordWidth / width
                    )
                    // Zooms to 8x on that center. Each call in the chain is null-safe, so a
                    // missing animation builder just skips the zoom.
                    target.taskView.animateScaleAndCenter(8.0f, center)
                        ?.withInterruptible(false)
                        ?.withOnAnimationEventListener(HintAnimationListener(null))
                        ?.start()

                    val viewModel = target.hintRewardViewModel
                    // Unlimited hints are never counted down. A null count is treated as 0, and
                    // the count is never set below zero.
                    if (!(viewModel.unlimitedHints.value ?: false)) {
                        var count = viewModel.hintCount.value ?: 0
                        if (count > 0) {
                            count--
                            viewModel.setHintCount(count)
                        }
                    }

                    val cardName = target.intent.getStringExtra("extra_id")
                    val bundle = BundleHelper.withString("cardName", cardName)
                    bundle.putString(
                        "hint_location",
                        "$cardName-${section.id}-${section.labelPos.x}-${section.labelPos.y}"
                    )
                    ContextHolder.analytics.logEvent(bundle, "PaintingTaskActivity_HintGuide_Location")
                    stage = "_HintUse"
                }

                // Logs the closing event only when a branch set a suffix, for example
                // "PaintingTaskActivity_HintUse_onClick".
                if (stage.length > 0) {
                    ContextHolder.analytics.logEventValue(
                        "PaintingTaskActivity${stage}_onClick",
                        "${target.intent.getStringExtra("extra_id")}_${ContextHolder.sessionId}"
                    )
                }
            }
            10 -> {
                val target = this.target as PlayingTimeTaskFinishActivity
                // Under mediation, a ready ad is shown at once and marked shown for the "ad_hint"
                // key. If it is not ready, the ad is loaded, the callback is registered, and a
                // wait timer plus the loading view cover the wait.
                if (AdManager.isMediationEnabled("playing_time")) {
                    val rewardCallback = PlayingTimeRewardCallback(target)
                    if (MediationRewarded.isReady("playing_time")) {
                        MediationRewarded.setCallback(rewardCallback, "playing_time")
                        RewardedAdLoader.show("playing_time", true)
                        AdHintHelper.markShown("ad_hint")
                    } else {
                        RewardedAdLoader.load(target, "playing_time", true)
                        MediationRewarded.setCallback(rewardCallback, "playing_time")
                        target.mediationWaitTimer.start()
                        target.loadingAdView.visibility = View.VISIBLE
                    }
                } else {
                    // Without mediation, the activity's rewarded ad units are used. When none is
                    // ready, a wait timer is kept on the activity before it starts, so the
                    // activity can reach it later.
                    val adCallback = PlayingTimeAdCallback(target)
                    val adUnits = PlayingTimeTaskFinishActivity.rewardedAdUnits
                    if (AdManager.isRewardedReady(target, adUnits)) {
                        AdManager.showRewarded(target, "playing_time", adUnits, adCallback)
                    } else {
                        AdManager.loadRewarded(target, "playing_time", adUnits, false)
                        val timer = PlayingTimeAdWaitTimer(target, adCallback)
                        target.adWaitTimer = timer
                        timer.start()
                        target.loadingAdView.visibility = View.VISIBLE
                    }
                }
                // The "double" click is logged whichever ad path ran, even if no ad could be shown
                // yet.
                val bundle = BundleHelper.withString("button", "double")
                ContextHolder.analytics.logEvent(bundle, "TimeSpend_CoinBonus_onClick")
            }
            11 -> {
                val target = this.target as ScratchcardEventActivity
                target.vRule.visibility = View.GONE
            }
            12 -> {
                val target = this.target as UnlockRewardDialog
                // An unlocked item is applied straight away and logged as "apply". A locked one
                // starts a rewarded ad and is logged as "watch".
                if (target.isUnlocked) {
                    target.listener?.onApply()
                    val event = UnlockRewardDialog.eventName(target.isUnlocked, true)
                    val bundle = Bundle()
                    bundle.putString("from", target.from)
                    bundle.putString("btn_text", "apply")
                    ContextHolder.analytics.logEvent(bundle, event)
                } else {
                    val activity = target.activity
                    // With no host activity, no ad is started, but the "watch" event is still
                    // logged below.
                    if (activity != null) {
                        if (AdManager.isMediationEnabled("unlock")) {
                            // A fresh RewardState is created per click and shared by the callback
                            // for this one ad attempt.
                            val rewardState = RewardState()
                            val rewardCallback = UnlockRewardCallback(target, rewardState, activity)
                            if (MediationRewarded.isReady("unlock")) {
                                MediationRewarded.setCallback(rewardCallback, "unlock")
                                RewardedAdLoader.show("unlock")
                            } else {
                                RewardedAdLoader.load(activity, "unlock")
                                MediationRewarded.setCallback(rewardCallback, "unlock")
                                // The wait timer and the loading state cover the time until the
                                // mediated ad finishes loading.
                                UnlockMediationWaitTimer(target, activity).start()
                                target.showLoading(true)
                            }
                        } else {
                            val rewardState = RewardState()
                            val adUnits = target.adUnits
                            val adCallback = UnlockAdCallback(target, rewardState, activity)
                            if (AdManager.isRewardedReady(activity, adUnits)) {
                                AdManager.showRewarded(activity, "unlock", adUnits, adCallback)
                            } else {
                                AdManager.loadRewarded(activity, "unlock", adUnits, false)
                                UnlockAdWaitTimer(target, activity, adUnits, adCallback).start()
                                target.showLoading(true)
                            }
                        }
                    }
                    val event = UnlockRewardDialog.eventName(target.isUnlocked, true)
                    val bundle = Bundle()
                    bundle.putString("from", target.from)
                    bundle.putString("btn_text", "watch")
                    ContextHolder.analytics.logEvent(bundle, event)
                }
            }
            13 -> {
                val target = this.target as HintOfferDialog
                val merchandise = MerchandiseStore.find("5.99usd_50hints")
                // Buys only when no purchase is in progress and the store item exists and is
                // available. A repeat tap during a purchase is ignored.
                if (!target.isPurchasing && merchandise != null && merchandise.isAvailable) {
                    target.purchase(PurchaseRequest("5.99usd_50hints", "inapp", merchandise))
                }
            }
            14 -> {
                val target = this.target as GachaGiftDialog
                target.dismissAllowingStateLoss()
                val bundle = BundleHelper.withString("button", "close")
                ContextHolder.analytics.logEvent(bundle, "GachaEvent_GetGiftDialog_onClick")
            }
            15 -> {
                // Calls the listener before dismissing, so it runs while the dialog is still
                // attached.
                val target = this.target as CancelableDialog

                target.listener?.onCancel()
                target.dismissAllowingStateLoss()
            }
            16 -> {
                val target = this.target as ExitPaintingDialog
                val bundle = BundleHelper.withString("btn_text", "cancel")
                ContextHolder.analytics.logEvent(bundle, "PaintingTaskActivity_ExitWindow_onClick")
                target.dismissAllowingStateLoss()
            }
            17 -> {
                val target = this.target as InfoDialog

                target.dismissAllowingStateLoss()
            }
            18 -> {
                val target = this.target as NoticeDialog
                target.dismissAllowingStateLoss()
            }
            19 -> {
                val target = this.target as JourneyFragment
                // Hides every pop view of the journey stage view.
                for (popView in target.journeyStageView.popViews) {
                    popView.visibility = View.GONE
                }
            }
            20 -> {
                val target = this.target as CollectionPagerFragment
                target.scrollToTop()
                val currentItem = target.pager.currentItem
                // Maps the pager page to a label: 0 gives "in progress", 1 gives "achieve", and
                // any other index gives "collect". For example, page 2 logs "collect".
                val page = if (currentItem != 0) if (currentItem != 1) "collect" else "achieve" else "in progress"
                val bundle = BundleHelper.withString("page", page)
                ContextHolder.analytics.logEvent(bundle, "ScrollToTop_Button_onClick")
            }
            21 -> {
                val target = this.target as ActionConfirmDialog

                // Calls the confirm listener before dismissing, as the cancel case does. With no
                // listener, the dialog only closes.
                target.listener?.onConfirm()
                target.dismissAllowingStateLoss()
            }
            22 -> {
                val target = this.target as DiamondStoreDialog
                val merchandise = MerchandiseStore.find("3.99usd_800diamonds")
                // While a purchase is running, taps neither buy nor log. When the item is missing
                // or unavailable, the tap is still logged.
                if (!target.isPurchasing) {
                    if (merchandise != null && merchandise.isAvailable) {
                        target.purchase(PurchaseRequest("3.99usd_800diamonds", "inapp", merchandise))
                    }
                    // The event name is built from the dialog's own prefix, so one handler serves
                    // every place this dialog is shown.
                    val event = "${target.eventPrefix}_onClick"
                    val bundle = BundleHelper.withString("btn", "3.99")
                    ContextHolder.analytics.logEvent(bundle, event)
                }
            }
            23 -> {
                val target = this.target as RewardLoadingDialog

                // A null listener counts as not ready, and then nothing happens. The dialog is
                // dismissed only if it is still added, which avoids touching a fragment that is
                // already gone.
                if (target.listener?.onAdReadyCheck(false) ?: false) {
                    target.listener?.onWatchAd()
                    if (target.isAdded) {
                        target.dismissAllowingStateLoss()
                    }
                }
            }
            24 -> {
                val target = this.target as MainLibraryFragment
                // Hands the click to the fragment's header action and returns.
                target.onHeaderActionClick()
                return
            }
            25 -> {
                val target = this.target as View

                // Collapses the app bar found under the target view. When no view has that id, it
                // does nothing.
                val layout = target.findViewById<AppBarLayout>(R.id.app_bar)
                layout?.setExpanded(false)
            }
            26 -> {
                val target = this.target as UgcFragment
                target.scrollToTop()
                val bundle = BundleHelper.withString("page", "ugc")
                ContextHolder.analytics.logEvent(bundle, "ScrollToTop_Button_onClick")
            }
            27 -> {
                val target = this.target as ContentAdapter.ActionViewHolder

                // Forwards to the holder's listener when one is set.
                target.listener?.onActionClick()
            }
            28 -> {
                val target = this.target as ConstellationsRewardTaskAnimationView
                // Runs the color callback if one is set. The cardName falls back to stage, which
                // this case never changes from its starting value.
                target.onColorClick?.invoke()
                val bundle = BundleHelper.withString("button", "color")
                bundle.putString("cardName", target.taskBrief?.id ?: stage)
                ContextHolder.analytics.logEvent(bundle, "GachaEvent_GetImageDialog_onClick")
            }
            else -> {
                // Reached for ids 7 and any id above 28.
                val target = this.target as JourneyStageView
                // Clicks on views that are not journey stage items change nothing.
                val itemView = view as? JourneyStageItemView
                if (itemView != null) {
                    // Shows only the pop view whose 1-based position equals the item's stage and
                    // hides the rest. For example, stage 2 shows popViews[1]. The theme event is
                    // logged only when a matching index exists.
                    itemView.journeyStageInfo?.let { journeyStageInfo ->
                        target.popViews.forEachIndexed { index, popView ->
                            if (journeyStageInfo.stage == index + 1) {
                                val bundle = Bundle()
                                bundle.putString("themeName", journeyStageInfo.themeName)
                                ContextHolder.analytics.logEvent(bundle, "HalloweenJourney_Theme_onClick")
                                popView.visibility = View.VISIBLE
                            } else {
                                popView.visibility = View.GONE
                            }
                        }
                    }
                    // Hides the item's tip whether or not stage info was present.
                    itemView.tipView.visibility = View.GONE
                }
                return
            }
        }
    }

    companion object {
        @JvmStatic
        fun startActivityTracked(context: Context, intent: Intent?) {
            // Logs the startActivity call through the SafeDK Logger before the null check, so it
            // is logged even when the intent is null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is dropped and no activity starts.
            if (intent == null) {
                return
            }
            // The intent goes through BrandSafetyUtils.detectAdClick with the "bolts" tag just
            // before it is started.
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }
}
