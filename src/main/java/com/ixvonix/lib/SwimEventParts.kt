package com.ixvonix.lib

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.billing.BillingService
import java.lang.ref.WeakReference

/** A product a screen offers to buy, with its offer's deep-link code. */
class OfferItem(val productId: String?, val code: String?)

object ClCount {
    @JvmStatic
    fun isAlive(fragment: androidx.fragment.app.Fragment): Boolean = fragment.isAdded && ContextUtils.isAlive(fragment.activity)
}

/** A fragment handed to the steps of a screen without keeping it alive. */
class FragmentRef(val ref: WeakReference<SwimEventFragment>)

/** The swim event's first step: the unlock ads load while the event shows. */
class SwimEventStep {
    fun run(fragment: SwimEventFragment) {
        val activity = fragment.activity ?: return
        AdManager.loadAdPlace(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
    }
}

object StepRunner {
    @JvmStatic
    fun run(ref: FragmentRef, steps: List<SwimEventStep>) {
        val fragment = ref.ref.get() ?: return
        steps.forEach { it.run(fragment) }
    }
}

/** The swim event's shells: a hint ad gives one, and one unlocks a picture without an ad. */
class ShellViewModel(application: Application) : AndroidViewModel(application) {
    val shellCount = MutableLiveData(PrefsStore.getInt(application, 0, KEY_SHELLS))

    fun add(count: Int) = set((shellCount.value ?: 0) + count)

    fun spend(count: Int): Boolean {
        if ((shellCount.value ?: 0) < count) return false
        set(shellCount.value!! - count)
        return true
    }

    private fun set(count: Int) {
        PrefsStore.putInt(getApplication(), count, KEY_SHELLS)
        shellCount.value = count
    }

    companion object {
        const val KEY_SHELLS = "prefSwimShellCount"
        const val SHELLS_PER_AD = 1
        const val SHELLS_PER_UNLOCK = 1
    }
}

class ShellViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ShellViewModel(application) as T
}

/** The swim event's pictures unlocked on this device. */
private const val UNLOCKED_IDS = "prefSwimTaskUnlockIdSet"

/** Unlocks the swim picture, shows its card open and opens it to paint. */
fun SwimEventFragment.unlockTask(brief: PaintingTaskBrief) {
    val activity = activity ?: return
    val ids = PrefsStore.getStringSet(activity, UNLOCKED_IDS)
    ids.add(brief.id)
    PrefsStore.putStringSet(activity, UNLOCKED_IDS, ids)
    SwimEventFragment.saveShownTaskId(this, brief.id)
    synchronized(pendingCards) {
        @Suppress("UNCHECKED_CAST")
        val cards = pendingCards as ArrayList<IndexedItem<PaintingTaskBrief, View>>
        val card = cards.firstOrNull { it.id.id == brief.id }
        cards.remove(card)
        card?.value?.let {
            it.findViewById<View>(R.id.iv_lock).visibility = View.GONE
            it.findViewById<View>(R.id.iv_border).visibility = View.VISIBLE
            it.isEnabled = true
        }
    }
    AnalyticsHolder.logEventWithParams(BundleFactory.create("taskId", brief.id), "BikiniEvent_Unlock")
    openTask(brief)
}

/** The next locked swim picture, in the order of the cards. */
@Suppress("UNCHECKED_CAST")
private fun SwimEventFragment.nextLocked(): PaintingTaskBrief? =
    synchronized(pendingCards) { (pendingCards as ArrayList<IndexedItem<PaintingTaskBrief, View>>).firstOrNull()?.id }

/**
 * Start (case 4): a shell unlocks the next locked picture; without one, the unlock ad does (an
 * AdMob placement through AdManager.showAd, as its fragment interstitial plays no rewarded unit).
 */
class StartClickListener(private val id: Int, private val fragment: SwimEventFragment, private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val brief = fragment.nextLocked() ?: return
        AnalyticsHolder.logEvent("BikiniEvent_Start_onClick")
        if (fragment.shellViewModel.spend(ShellViewModel.SHELLS_PER_UNLOCK)) {
            fragment.unlockTask(brief)
        } else if (SwimEventFragment.hasUnlockAccess(fragment)) {
            if (AdManager.isMaxSource("unlock")) {
                SwimEventFragment.onTaskClicked(fragment, brief)
            } else {
                AdManager.showAd(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, UnlockTaskCallback(fragment, brief))
            }
        } else {
            ToastUtil.makeText(activity, R.string.toast_message_unlock_fail, Toast.LENGTH_SHORT).show()
            AdManager.loadAdPlace(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
        }
    }
}

/** Get more (case 5): a hint ad gives shells. */
class GetMoreClickListener(private val id: Int, private val fragment: SwimEventFragment, private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsHolder.logEvent("BikiniEvent_GetMore_onClick")
        AdManager.showHintDialog(activity, null, HintRewardCallback(fragment))
    }
}

/** Buys unlimited hints (case 9). */
class BuyUnlimitedClickListener(private val id: Int, private val fragment: SwimEventFragment, private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) = fragment.handlePurchase(OfferItem(SWIM_UNLIMITED, "swim_event"))
}

/** Buys the yearly subscription (case 7). */
class BuyYearClickListener(private val id: Int, private val fragment: SwimEventFragment, private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) = fragment.handlePurchase(OfferItem(SWIM_YEAR, "swim_event"))
}

/** Buys the monthly subscription (case 7). */
class BuyMonthClickListener(private val id: Int, private val fragment: SwimEventFragment, private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) = fragment.handlePurchase(OfferItem(SWIM_MONTH, "swim_event"))
}

const val SWIM_UNLIMITED = "9.99usd_unlimitedhints"
const val SWIM_YEAR = "39.99usd_year"
const val SWIM_MONTH = "12.99usd_month"

/** A purchase's answer (case 12): paid, the dialog thanks and closes; unpaid, it says so. */
class BillingStatusObserver(private val fragment: SwimEventFragment, private val id: Int) : Observer<BillingService.PurchaseResult> {
    override fun onChanged(value: BillingService.PurchaseResult) {
        val activity = fragment.activity ?: return
        if (value.purchases.any { !it.isCanceled }) {
            ToastUtil.makeText(activity, R.string.pay_success, Toast.LENGTH_SHORT).show()
            fragment.dismissAllowingStateLoss()
        } else {
            ToastUtil.makeText(activity, R.string.pay_fail, Toast.LENGTH_SHORT).show()
        }
    }
}

/** The swim event's prices, once billing can take a payment (BillingStateObserver's case 13). */
fun SwimEventFragment.showPrices(ready: Boolean) {
    if (!ready || view == null) return
    val prices = BillingService.products
    tvUnlimitedPrice.text = prices[SWIM_UNLIMITED]?.price()
    tvYearPrice.text = prices[SWIM_YEAR]?.price()
    tvMonthPrice.text = prices[SWIM_MONTH]?.price()
}

/** Scrolls to the all-done reward (case 13). */
class ScrollViewRunnable(private val fragment: SwimEventFragment, private val id: Int) : Runnable {
    override fun run() {
        fragment.scrollView.fullScroll(View.FOCUS_DOWN)
    }
}

/** While the event runs (case 3): get-more is the big active button, and the active button shakes. */
class GetMoreButtonRunnable(private val fragment: SwimEventFragment, private val id: Int) : Runnable {
    override fun run() {
        SwimEventFragment.setButtonBackground(fragment.tvGetMore, true, true)
        if (!PaintingApplication.isAnimationDisabled) fragment.startButtonAnimation()
    }
}

/** The shells (case 10): their count, and start is active while one is there. */
class ShellCountObserver(private val fragment: SwimEventFragment, private val id: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        if (fragment.view == null) return
        fragment.tvShellCount.text = value.toString()
        SwimEventFragment.setButtonBackground(fragment.tvStart, value >= ShellViewModel.SHELLS_PER_UNLOCK, false)
    }
}

/** The unlock ad of a Max placement: watched, the picture unlocks. */
class SwimEventFragment_OnTask(private val fragment: SwimEventFragment, private val brief: PaintingTaskBrief, private val activity: Activity) :
    AdRepository.TaskBase() {
    override fun onAdRewarded() = fragment.unlockTask(brief)
}

/** The unlock reward video: the reward is noted, and the picture unlocks when the video closes. */
class RewardUnlockAction(
    private val activity: Activity,
    private val rewarded: BooleanWrapper,
    private val fragment: SwimEventFragment,
    private val brief: PaintingTaskBrief
) : AdRepository.TaskBase() {
    override fun onAdRewarded() {
        rewarded.value = true
    }

    override fun onAdClosed() {
        if (rewarded.value) fragment.unlockTask(brief)
    }
}

/** The unlock ad of an AdMob placement: watched, the picture unlocks; none, the user is told. */
class UnlockTaskCallback(private val fragment: SwimEventFragment, private val brief: PaintingTaskBrief) : AdRepository.TaskBase() {
    override fun onAdRewarded() = fragment.unlockTask(brief)

    override fun onAdFailed(msg: String) {
        fragment.activity?.let { ToastUtil.makeText(it, R.string.toast_message_unlock_fail, Toast.LENGTH_SHORT).show() }
    }
}
