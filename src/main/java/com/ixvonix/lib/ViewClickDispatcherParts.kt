package com.ixvonix.lib

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norsalix.art.activity.BaseHintStoreActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.PlayingTimeTaskFinishActivity
import com.norsalix.art.view.JourneyStageView
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.billing.BillingService

// The dialogs, pages, ad callbacks and timers that ViewClickDispatcher names and no other file
// holds, each with only the members the dispatcher calls.

/** The mediation (MAX) rewarded ads are AdSourceRouter's. */
typealias MediationRewarded = AdSourceRouter
typealias RewardedAdLoader = AdSourceRouter

/** The reward of one ad: set once the ad rewards. */
typealias RewardState = BooleanWrapper

/** The subscription offer: its week button buys the weekly plan through the listener. */
class SubscriptionOfferDialog : DialogFragment() {
    interface Listener {
        fun buyWeek()
    }

    var mListener: Listener? = null

    fun onOptionSelected(option: String) =
        AnalyticsHolder.logEvent(BundleFactory.create("option", option), "SubscriptionOfferDialog_onClick")

    fun close() = dismissAllowingStateLoss()
}

/** A store dialog: buys through the billing of the hint store screen that hosts it, or of any other screen. */
open class StoreOfferDialog : DialogFragment() {
    val isPurchasing: Boolean get() = (activity as? BaseHintStoreActivity)?.isProcessing == true

    fun purchase(request: PurchaseOption) {
        val host = activity ?: return
        if (host is BaseHintStoreActivity) host.purchase(request)
        else ViewModelProvider(host).get(BillingViewModel::class.java).launchBillingFlow(host, request.productId, request.type)
    }
}

class HintOfferDialog : StoreOfferDialog()

/** The diamond store of the library and the finished screen: its button buys the 800-diamond pack (case 22). */
class DiamondStoreDialog : StoreOfferDialog() {
    val eventPrefix = "DiamondStoreDialog"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.promotion_store_title, BillingService.products[PromotionStoreDialog.DIAMOND_PACK]?.price() ?: ""))
            .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create().apply {
                setOnShowListener { getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ViewClickDispatcher(this@DiamondStoreDialog, 22)) }
            }
}

class GachaGiftDialog : DialogFragment()

class ExitPaintingDialog : DialogFragment()

class NoticeDialog : DialogFragment()

class CancelableDialog : DialogFragment() {
    interface Listener {
        fun onCancel()
    }

    var listener: Listener? = null
}

class ActionConfirmDialog : DialogFragment() {
    interface Listener {
        fun onConfirm()
    }

    var listener: Listener? = null
}

/** The unlock offer: a rewarded ad unlocks; once unlocked, its button applies the picture. */
class UnlockRewardDialog : DialogFragment() {
    interface Listener {
        fun onApply()
    }

    var listener: Listener? = null
    var isUnlocked = false
    var from: String? = null
    var adUnits: List<ProductItem> = emptyList()

    fun showLoading(show: Boolean) {
        view?.findViewById<View>(com.coloring.book.color.by.numbers.painting.R.id.loading_view)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun eventName(isUnlocked: Boolean, click: Boolean): String =
            "UnlockRewardDialog_" + (if (isUnlocked) "Apply" else "Watch") + if (click) "_onClick" else "_show"
    }
}

/** The unlock ad's events: the dialog is unlocked once the rewarded ad closes after its reward. */
class UnlockRewardCallback(
    private val dialog: UnlockRewardDialog, private val state: RewardState, private val activity: Activity
) : AdRepository.TaskBase() {
    override fun onAdRewarded() {
        state.value = true
    }

    override fun onAdDismissed() {
        dialog.showLoading(false)
        if (state.value) dialog.isUnlocked = true
    }

    override fun onAdFailed(msg: String) = dialog.showLoading(false)
}

typealias UnlockAdCallback = UnlockRewardCallback

/** Waits for the mediation unlock ad and shows it once it loads. */
class UnlockMediationWaitTimer(private val dialog: UnlockRewardDialog, private val activity: Activity) :
    CountDownTimer(7000L, 700L) {
    override fun onTick(millisUntilFinished: Long) {
        if (MediationRewarded.isReady("unlock")) {
            cancel()
            dialog.showLoading(false)
            RewardedAdLoader.show("unlock")
        }
    }

    override fun onFinish() = dialog.showLoading(false)
}

/** Waits for the unlock ad of the dialog's ad units and shows it once it loads. */
class UnlockAdWaitTimer(
    private val dialog: UnlockRewardDialog, private val activity: Activity, private val adUnits: List<ProductItem>,
    private val callback: AdRepository.TaskBase
) : CountDownTimer(7000L, 700L) {
    override fun onTick(millisUntilFinished: Long) {
        if (AdManager.isRewardedReady(activity, adUnits)) {
            cancel()
            dialog.showLoading(false)
            AdManager.showRewarded(activity, "unlock", adUnits, callback)
        }
    }

    override fun onFinish() = dialog.showLoading(false)
}

/** The playing-time bonus ad's events: a rewarded ad closes the screen with the doubled bonus. */
class PlayingTimeRewardCallback(private val activity: PlayingTimeTaskFinishActivity) : AdRepository.TaskBase() {
    private var rewarded = false

    override fun onAdRewarded() {
        rewarded = true
        activity.setResult(Activity.RESULT_OK)
    }

    override fun onAdDismissed() {
        activity.loadingAdView.visibility = View.GONE
        if (rewarded) activity.finish()
    }

    override fun onAdFailed(msg: String) {
        activity.loadingAdView.visibility = View.GONE
    }
}

typealias PlayingTimeAdCallback = PlayingTimeRewardCallback

/** Waits for the playing-time ad and shows it once it loads. */
class PlayingTimeAdWaitTimer(private val activity: PlayingTimeTaskFinishActivity, private val callback: AdRepository.TaskBase) :
    CountDownTimer(7000L, 700L) {
    override fun onTick(millisUntilFinished: Long) {
        val adUnits = PlayingTimeTaskFinishActivity.rewardedAdUnits
        if (AdManager.isRewardedReady(activity, adUnits)) {
            cancel()
            activity.loadingAdView.visibility = View.GONE
            AdManager.showRewarded(activity, "playing_time", adUnits, callback)
        }
    }

    override fun onFinish() {
        activity.loadingAdView.visibility = View.GONE
    }
}

/** The painting screen's reward dialog for hints: its ad grants the hint reward. */
class PaintingHintRewardListener(private val activity: PaintingTaskActivity) : RewardLoadingDialog.RewardDialogListener {
    override fun onWatchAd() = activity.showAdForReward(HintRewardManager.rewardHintCount)
    override fun onAdReadyCheck(nearlyDone: Boolean): Boolean = activity.isHintAdLoaded()
    override fun onNearlyReady(ready: Boolean) {}
    override fun canUnlock(): Boolean = true
    override fun onUnlockFinished() {}
    override fun onRewardResult(rewarded: Boolean) {}
    override fun onDialogCancelled() {}
    override fun onRemoveAdPurchased() {}
}

/** The Halloween journey page: its pop views close on a tap outside them. */
class JourneyFragment : Fragment() {
    lateinit var journeyStageView: JourneyStageView
}

/** The collection pages; the scroll-to-top button brings the current page's list back to the top. */
class CollectionPagerFragment : Fragment() {
    lateinit var pager: ViewPager

    fun scrollToTop() {
        (pager.findViewWithTag<View>(pager.currentItem) as? RecyclerView)?.scrollToPosition(0)
    }
}

/** The library's main page: the header's action brings the list back to the top. */
class MainLibraryFragment : Fragment() {
    fun onHeaderActionClick() {
        (view as? RecyclerView)?.smoothScrollToPosition(0)
    }
}

class UgcFragment : Fragment() {
    fun scrollToTop() {
        (view as? RecyclerView)?.scrollToPosition(0)
    }
}

class ContentAdapter {
    /** A row with one action button: the click goes to its listener. */
    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        interface Listener {
            fun onActionClick()
        }

        var listener: Listener? = null
    }
}
