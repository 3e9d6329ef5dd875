/*
 * Routes one View click to one of many screen-specific actions, chosen by an integer fixed when
 * the listener is created. onClick casts the stored target to the type that action expects and
 * calls into it: finishing or dismissing screens, opening a web page, switching crop aspect
 * ratios, submitting feedback, starting a purchase, advancing a scratch card or showing an ad
 * dialog. Many branches also log an analytics event through AnalyticsHolder. Outgoing intents go
 * through startActivitySafely in the companion, which reports each intent to BrandSafetyUtils
 * before starting it. Each branch casts without a check, so the actionId and the target type must
 * match.
 */
package com.ixvonix.lib

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.BadgeQuestActivity
import com.norsalix.art.activity.CheckInActivity
import com.norsalix.art.activity.ChristmasPromotionActivity
import com.norsalix.art.activity.ChristmasPromotionStoreActivity
import com.norsalix.art.activity.CropActivity
import com.norsalix.art.activity.DialogStylePromotionStoreActivity
import com.norsalix.art.activity.FeedbackActivity
import com.norsalix.art.activity.HalloweenPromotionActivity
import com.norsalix.art.activity.HalloweenPromotionStoreActivity
import com.norsalix.art.activity.JourneyColorNextActivity
import com.norsalix.art.activity.ScratchcardEventActivity
import com.norsalix.art.activity.SettingsActivity
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import com.yalantis.ucrop.view.widget.AspectRatioTextView

/**
 * Click listener that runs the action selected by [actionId] on the given [target].
 */
class OnClickDispatcher(@JvmField val target: Any, @JvmField val actionId: Int) : View.OnClickListener {
    /**
     * Each branch casts target to one concrete type with an unchecked as, so a listener built with
     * an actionId whose branch expects a different type throws ClassCastException on the first
     * click. Ids without a branch of their own, such as 12 or 18, fall to the else branch and need
     * a GuideDialog target.
     */
    override fun onClick(v: View) {
        when (actionId) {
            1 -> {
                val activity = target as BadgeQuestActivity
                activity.finish()
            }
            2 -> {
                val activity = target as ChristmasPromotionActivity
                try {
                    // Actions 2, 3 and 5 share this body and differ only in the activity type
                    // cast. startActivitySafely calls startActivity directly, so when no app can
                    // handle the ACTION_VIEW link the ActivityNotFoundException reaches this catch
                    // and a short no-browser toast is shown instead.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://docs.app.example/paint_color_privacy.html")
                    startActivitySafely(activity, intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtil.makeToast(activity, R.string.toast_message_no_browser, Toast.LENGTH_SHORT)
                            .show()
                }
            }
            3 -> {
                val activity = target as ChristmasPromotionStoreActivity
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://docs.app.example/paint_color_privacy.html")
                    startActivitySafely(activity, intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtil.makeToast(activity, R.string.toast_message_no_browser, Toast.LENGTH_SHORT)
                            .show()
                }
            }
            4 -> {
                val activity = target as CropActivity
                val gestureCropImageView = activity.gestureCropImageView
                // The clicked view must be a ViewGroup whose first child is the
                // AspectRatioTextView; any other layout fails the cast.
                val wrapper = (v as ViewGroup).getChildAt(0)
                val ratioTextView = wrapper as AspectRatioTextView
                // isSelected is read before the selection loop below changes it, so it tells
                // whether this tap hit the view that was already selected.
                if (v.isSelected) {
                    // Selecting the already selected ratio swaps its width and height
                    if (ratioTextView.e != 0f) {
                        val oldG = ratioTextView.g
                        ratioTextView.g = ratioTextView.h
                        ratioTextView.h = oldG
                        ratioTextView.e = ratioTextView.g / oldG
                    }
                    ratioTextView.b()
                }
                // The value is read after the possible swap, so a repeated tap on the selected
                // ratio applies the swapped value; setImageToWrapCropBounds then refits the image
                // to the new crop bounds.
                gestureCropImageView.targetAspectRatio = ratioTextView.e
                activity.gestureCropImageView.setImageToWrapCropBounds(true)
                // Only a newly chosen view changes the selection: every view in aspectRatioViews
                // is deselected except v, compared by identity. A repeated tap leaves the
                // selection as it is.
                if (!v.isSelected) {
                    for (i in activity.aspectRatioViews) {
                        i.isSelected = i === v
                    }
                }
            }
            5 -> {
                val activity = target as DialogStylePromotionStoreActivity
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://docs.app.example/paint_color_privacy.html")
                    startActivitySafely(activity, intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtil.makeToast(activity, R.string.toast_message_no_browser, Toast.LENGTH_SHORT)
                            .show()
                }
            }
            6 -> {
                val activity = target as FeedbackActivity
                val adapter = activity.adapter
                // Works on a copy of adapter.options, keeping those that FeedbackOptionFilter
                // accepts; when none are kept the click does nothing, not even the toast.
                val selectedOptions: List<Option> = filter(
                    FeedbackOptionFilter(adapter),
                    copy(adapter.options)
                )
                if (selectedOptions.isEmpty()) {
                    return
                }
                for (option in selectedOptions) {
                    // Maps each option's title resource to a fixed English label, so the logged
                    // value does not depend on the device language; a title not listed logs an
                    // empty btn_text. One event is logged per selected option, e.g. three checked
                    // boxes give three events.
                    val key = when (option.titleResId) {
                        R.string.feedback_crash_anr -> "App crash or screen freeze"
                        R.string.feedback_pics_not_attractive -> "Pictures are not attractive"
                        R.string.feedback_jigsaw_pieces_missing -> "Puzzle pieces missing"
                        R.string.feedback_subscription_price_too_high -> "Subscription price is too high"
                        R.string.feedback_have_ad_after_subscribe -> "Still have ads after subscribing"
                        R.string.feedback_pics_not_enough -> "Not enough pictures"
                        R.string.feedback_no_promotional_pics -> "Cannot find the promotional pictures"
                        R.string.feedback_too_many_ads -> "Too many ads"
                        R.string.feedback_ad_not_reward -> "No hints/coins after watching ads"
                        R.string.feedback_progress_cannot_save -> "Progress cannot be saved"
                        R.string.feedback_others -> "Others"
                        else -> ""
                    }
                    AnalyticsHolder.analytics.logEvent(
                        BundleFactory.create("btn_text", key),
                        "Feedback_CheckboxSubmit_onClick"
                    )
                }
                val toast = ToastUtil.makeToast(
                    activity,
                    R.string.feedback_submit_toast,
                    Toast.LENGTH_SHORT
                )
                toast.show()
                // isRewarded later decides whether the mail is sent at once or after a delay.
                var isRewarded = false
                // The one-time reward flag is written before pendingRewards is checked, so a first
                // submission with zero pending rewards still sets it, and later submissions skip
                // this block.
                if (!PrefsStore.getBoolean(
                        activity,
                        "pref_feedback_rewarded", false
                    )
                ) {
                    PrefsStore.putBoolean(activity, "pref_feedback_rewarded", true)
                    DimensionUtils.refresh()
                    val pendingRewardCount = RewardCounter.pendingRewards
                    if (pendingRewardCount > 0) {
                        // Adds the pending count as hints through a HintViewModel scoped to this
                        // activity and created by RewardViewModelFactory.
                        ViewModelProvider(
                                activity,
                                RewardViewModelFactory(
                                    activity.application,
                                    1
                                )
                            )[HintViewModel::class.java]
                            .addHints(pendingRewardCount)
                        // Each animated property is reset to its resting value before the count is
                        // shown, so the view appears fully opaque, unscaled and in place whatever
                        // state an earlier animation left it in.
                        val rewardNotifyView = activity.rewardNotifyView
                        rewardNotifyView.visibility = View.VISIBLE
                        rewardNotifyView.alpha = 1f
                        rewardNotifyView.translationX = 0f
                        rewardNotifyView.translationY = 0f
                        rewardNotifyView.scaleX = 1f
                        rewardNotifyView.scaleY = 1f
                        rewardNotifyView.notifyCount = pendingRewardCount
                        rewardNotifyView.setOnTapListener(
                            RewardNotifyClickListener(
                                activity,
                                25
                            )
                        )
                        isRewarded = true
                    }
                }
                // The mail step runs only if at least one selected option has hasEmail; otherwise
                // the click ends after the toast and any reward.
                var hasEmail = false
                for (option in selectedOptions) {
                    if (option.hasEmail) {
                        hasEmail = true
                        break
                    }
                }
                if (!hasEmail) {
                    return
                }
                val builder = BundleFactory.createBuilder("\n\n\n\n\n\n")
                // Each selected option becomes a line of the form "- <localized title>", appended
                // after the builder's initial text.
                for (option in selectedOptions) {
                    builder.append("- ").append(
                        activity.getString(option.titleResId)
                    ).append("\n")
                }
                // versionName stays empty if the package lookup throws NameNotFoundException, and
                // the body then reads "App " with nothing after it.
                var versionName = ""
                try {
                    versionName = activity.packageManager.getPackageInfo(
                        activity.packageName,
                        0
                    ).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                }
                // Reads the stored device UUID from the default preferences, with an empty string
                // as the default; the result is cast to String.
                val readString = PrefsReader.readString(
                    "prefDeviceUuid",
                    "",
                    String::class.java,
                    PrefsReader.defaultPrefs()
                ) as String
                // Density times the 160 baseline gives the dpi figure, e.g. density 2.75 gives
                // 440; toInt truncates any fraction.
                val dpi = (activity.resources.displayMetrics.density * 160f).toInt()
                val displayMetrics = DisplayMetrics()
                // getMetrics on the default display fills in the pixel size reported in the mail
                // footer.
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                val widthPixels = displayMetrics.widthPixels
                val heightPixels = displayMetrics.heightPixels
                // The footer carries two localized notes, then a block fenced by "============"
                // lines with brand, model, Android release and SDK level, app version, uuId, dpi
                // and "Width * height", e.g. "1080 * 2340".
                builder.append("\n* ")
                        .append(activity.getString(R.string.feedback_mail_provide_order_number))
                        .append("\n\n\n\n* ")
                        .append(activity.getString(R.string.feedback_mail_dont_delete))
                        .append("\n============").append("\n")
                        .append(Build.BRAND).append(" ")
                        .append(Build.MODEL).append("\n").append("Android ")
                        .append(Build.VERSION.RELEASE)
                        .append(" (").append(Build.VERSION.SDK_INT)
                        .append(")").append("\n").append("App ")
                        .append(versionName).append("\nuuId ")
                        .append(readString).append("\nDpi ")
                        .append(dpi).append("\nWidth * height ")
                        .append(widthPixels).append(" * ")
                        .append(heightPixels)
                        .append("\n============")
                val text = builder.toString()
                ContextUtils.markSeen(activity.applicationContext, "apk_name")
                DimensionUtils.refresh()
                // When a reward was just granted, sending is posted 2500 ms later on a Handler
                // bound to the calling thread's looper, so the reward notification is on screen
                // before the mail starts. Otherwise sendFeedback runs at once with the same
                // subject and body.
                if (isRewarded) {
                    Handler().postDelayed(
                        FeedbackSender(activity, "Movie Color Feedback", text, 4),
                        2500
                    )
                } else {
                    activity.sendFeedback("Movie Color Feedback", text)
                }
                return
            }
            7 -> {
                val activity = target as HalloweenPromotionActivity
                // A busy billing state ends the click before anything else happens, including the
                // analytics event.
                if (activity.isBillingBusy) {
                    return
                }
                // While isProcessing is true no purchase starts, but the event below is still
                // logged. The purchase also needs DimensionUtils.findMerchandise to return a
                // product for the plan's productId; a null result skips it without any message.
                if (!activity.isProcessing) {
                    val plan = activity.selectedPlan
                    val product = DimensionUtils.findMerchandise(plan.productId)
                    if (product != null) {
                        activity.purchaseProduct(
                            PurchaseRequest(
                                plan.productId,
                                plan.productName,
                                product
                            )
                        )
                    }
                }
                // Maps the selected plan's ordinal to a label, e.g. ordinal 5 gives
                // "sub_year_without_trial" and ordinal 10 gives "sub_month". Ordinals above 12
                // throw NoWhenBranchMatchedException, so any new plan entry needs a case here.
                val key = when (activity.selectedPlan.ordinal) {
                    0, 4, 7, 8, 9, 11 -> "sub_year"
                    1, 6, 10, 12 -> "sub_month"
                    2, 3 -> "sub_week"
                    5 -> "sub_year_without_trial"
                    else -> throw NoWhenBranchMatchedException()
                }
                val bundle = BundleFactory.create("btn_text", key)
                bundle.putString("from", activity.fromSource)
                AnalyticsHolder.analytics.logEvent(bundle, "ChristmasPage_onClick")
            }
            8 -> {
                val activity = target as HalloweenPromotionStoreActivity
                // Selects the MONTHLY_DISCOUNT plan; no analytics event is logged for this action.
                activity.updatePlanUi(HalloweenPlan.MONTHLY_DISCOUNT)
            }
            9 -> {
                val activity = target as JourneyColorNextActivity
                activity.finish()
            }
            10 -> {
                val activity = target as ScratchcardEventActivity
                val scratchAreaView = activity.scratchAreaView
                // Nothing happens while the scratch area reports isCleared.
                if (scratchAreaView.isCleared) {
                    return
                }
                val adapter = activity.adapter
                var nextReward: ScratchcardReward? = null
                var index = 0
                // Prefer the first unscratched reward after the current selection
                for (reward in adapter.rewards) {
                    val nextIndex = index + 1
                    // index counts list positions, while isScratched is asked about reward.index,
                    // so the two values can differ. Both the old and the new selectedPosition are
                    // notified so both rows redraw. Example: with position 1 selected and position
                    // 2 scratched, position 3 is picked if it is unscratched.
                    if (index > adapter.selectedPosition && !ScratchcardInfo.isScratched(reward.index)) {
                        nextReward = reward
                        adapter.notifyItemChanged(adapter.selectedPosition)
                        adapter.selectedPosition = index
                        adapter.notifyItemChanged(adapter.selectedPosition)
                        break
                    }
                    index = nextIndex
                }
                if (nextReward == null) {
                    // Otherwise wrap around to the first unscratched reward
                    var index2 = 0
                    val iterator = adapter.rewards.iterator()
                    while (iterator.hasNext()) {
                        val nextIndex2 = index2 + 1
                        val reward3 = iterator.next()
                        // The wrap-around search starts at position 0 and may land on the current
                        // selection itself if that reward is still unscratched.
                        if (!ScratchcardInfo.isScratched(reward3.index)) {
                            adapter.notifyItemChanged(adapter.selectedPosition)
                            adapter.selectedPosition = index2
                            adapter.notifyItemChanged(adapter.selectedPosition)
                            nextReward = reward3
                            break
                        }
                        index2 = nextIndex2
                    }
                    // If every reward is scratched, the click returns without revealing anything
                    // or logging.
                    if (nextReward == null) {
                        return
                    }
                }
                // nextReward is non-null here because both searches either break with it set or
                // return.
                activity.scratchAreaView.revealReward(nextReward!!)
                AnalyticsHolder.analytics.logEvent("HalloweenScratch_NextButton_onClick")
            }
            11 -> {
                val activity = target as SettingsActivity
                activity.onBackPressed()
            }
            13 -> {
                val dialog = target as BenefitClaimDialog
                dialog.dismissAllowingStateLoss()
                AnalyticsHolder.analytics.logEvent("BFSale_BenefitClaimDialog_onClick")
            }
            14 -> {
                val dialog = target as CheckInRewardDialog
                // resultListener is told before the dialog is dismissed; the safe call skips a
                // null listener. The bundle records the reward type and a fixed "color" button
                // value.
                dialog.resultListener?.onDismiss()
                dialog.dismissAllowingStateLoss()
                val bundle = Bundle()
                bundle.putString("type", dialog.getRewardType())
                bundle.putString("button", "color")
                AnalyticsHolder.analytics.logEvent(bundle, "CheckinEvent_DailyReward_onClick")
            }
            15 -> {
                val dialog = target as ConfirmDialog
                dialog.dismissAllowingStateLoss()
            }
            16 -> {
                val dialog = target as InfoDialog
                dialog.dismissAllowingStateLoss()
            }
            17 -> {
                val page = target as DailyRewardPage
                page.scrollToTop()
                AnalyticsHolder.analytics.logEvent(
                    BundleFactory.create("page", "daily"),
                    "ScrollToTop_Button_onClick"
                )
            }
            19 -> {
                val dialog = target as JigsawGuideDialog
                AnalyticsHolder.analytics.logEvent(
                    BundleFactory.create("btn_text", "cancel"),
                    "JigsawInstall_GuideDialog_onClick"
                )
                dialog.dismissAllowingStateLoss()
            }
            20 -> {
                val fragment = target as MyWorksFragment
                val viewPager = fragment.pager
                // Tab 3 acts as a toggle: when the pager is already on it, openDefaultTab is
                // called; otherwise the pager scrolls smoothly to it.
                if (viewPager.currentItem == 3) {
                    fragment.openDefaultTab()
                } else {
                    fragment.pager.setCurrentItem(3, true)
                }
            }
            21 -> {
                val dialog = target as PrizeDialog
                dialog.dismissAllowingStateLoss()
            }
            22 -> {
                val dialog = target as PrizeWheelDialog
                dialog.dismissAllowingStateLoss()
                AnalyticsHolder.analytics.logEvent(
                    BundleFactory.create("btn_text", "claim"),
                    "PrizeWheel_RewardAnim_onClick"
                )
            }
            23 -> {
                val fragment = target as PaintingTaskListContainerFragment
                // fragment.activity is null when the fragment is detached; nothing starts then,
                // but the FAB event is still logged. Unlike the link actions, an
                // ActivityNotFoundException here is not caught.
                val activity: Activity? = fragment.activity
                if (activity != null) {
                    val intent = Intent(activity, CheckInActivity::class.java)
                    intent.putExtra("extra_from", "click")
                    startActivitySafely(activity, intent)
                }
                AnalyticsHolder.analytics.logEvent("CheckinEvent_FAB_onClick")
            }
            24 -> {
                val listener = target as DialogListener
                // Without an activity no dialog is shown, but the event is logged either way. One
                // BooleanWrapper is handed to AdCallback, and the dialog returned by
                // showHintDialog is stored on the listener as hintDialog.
                val activity = listener.activity
                if (activity != null) {
                    val isAdDismiss = BooleanWrapper()
                    val adCallback = AdCallback(activity, isAdDismiss)
                    val pinDialog = AdManager.showHintDialog(
                        activity,
                        listener,
                        adCallback
                    )
                    listener.hintDialog = pinDialog
                }
                AnalyticsHolder.analytics.logEvent(
                    BundleFactory.create("button", "go"),
                    "PrincessEvent_VideoDialog_onClick"
                )
            }
            25 -> {
                val eventDialog = target as EventDialog
                eventDialog.dismissAllowingStateLoss()
            }
            26 -> {
                val dialog = target as BonusDialog
                dialog.dismissAllowingStateLoss()
            }
            27 -> {
                val dialog = target as RewardLoadingDialog
                // trackClick("watch") is recorded before any listener call.
                dialog.trackClick("watch")

                val listener = dialog.listener
                if (listener != null) {
                    // onAdReadyCheck(false) decides the outcome: a ready result calls
                    // onRewardResult(false). When not ready, onRewardResult(true) is called only
                    // if isAdditionalAdEnabled, and no callback is made otherwise. The dialog is
                    // dismissed in every case, including a null listener.
                    val ready = listener.onAdReadyCheck(false)
                    if (ready) {
                        listener.onRewardResult(false)
                    } else {
                        if (dialog.isAdditionalAdEnabled()) {
                            listener.onRewardResult(true)
                        }
                    }
                }
                dialog.dismissAllowingStateLoss()
            }
            28 -> {
                val promoDialog = target as PromoDialog
                promoDialog.dismissAllowingStateLoss()
            }
            else -> {
                // Catch-all for every id without its own branch; logAction("cancel") runs after
                // the dismiss.
                val guideDialog = target as GuideDialog
                guideDialog.dismissAllowingStateLoss()
                guideDialog.logAction("cancel")
            }
        }
    }

    companion object {
        /**
         * Logs a fixed SafeDK marker, returns for a null intent, reports the intent to
         * BrandSafetyUtils.detectAdClick under "bolts", then calls context.startActivity. Failures
         * from startActivity, such as ActivityNotFoundException, propagate to the caller.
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
