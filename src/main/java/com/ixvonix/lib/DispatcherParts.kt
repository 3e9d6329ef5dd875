package com.ixvonix.lib

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.norsalix.art.activity.FeedbackActivity
import com.norsalix.art.utils.FirebaseRemoteConfigManager

// The dialogs, pages and helpers that the merged click dispatchers name and no other file holds,
// each with only the members the dispatchers call.

/** Reward, promotion and guide dialogs that the dispatchers close. */
class BenefitClaimDialog : DialogFragment()

class ConfirmDialog : DialogFragment()

class InfoDialog : DialogFragment()

class JigsawGuideDialog : DialogFragment()

class PrizeDialog : DialogFragment()

class PrizeWheelDialog : DialogFragment()

class EventDialog : DialogFragment()

class BonusDialog : DialogFragment()

class PromoDialog : DialogFragment()

/** A guide dialog: its buttons log their action under the guide's name. */
class GuideDialog : DialogFragment() {
    fun logAction(action: String) = AnalyticsHolder.logEvent(BundleFactory.create("btn_text", action), "GuideDialog_onClick")
}

/** The daily rewards page; its scroll-to-top button brings its list back to the top. */
class DailyRewardPage : Fragment() {
    fun scrollToTop() {
        (view as? androidx.recyclerview.widget.RecyclerView)?.scrollToPosition(0)
    }
}

/** Fails the waiting hint dialog's ad: a closed ad leaves the dismiss flag set. */
class AdCallback(private val activity: Activity, private val isAdDismiss: BooleanWrapper) : AdRepository.TaskBase() {
    override fun onAdShown() {
        isAdDismiss.value = true
    }
}

/** The hints a feedback grants once: the remote-config count, 2 by default. */
object RewardCounter {
    @JvmStatic
    val pendingRewards: Int
        get() = FirebaseRemoteConfigManager.getInstance().getLong(2L, "feedback_reward_hints").toInt()
}

/** The hint count of the library and the painting screen. */
typealias HintViewModel = HintRewardViewModel

/** One feedback reason: its title, and whether choosing it asks for an e-mail. */
class Option(@JvmField val titleResId: Int, @JvmField val hasEmail: Boolean) {
    @JvmField
    var checked = false
}

/** The feedback reasons and which of them are checked. */
class FeedbackAdapter(@JvmField val options: List<Option>)

/** Keeps the reasons the user checked. */
class FeedbackOptionFilter(private val adapter: FeedbackAdapter) : (Option) -> Boolean {
    override fun invoke(option: Option): Boolean = option.checked
}

fun <T> filter(predicate: (T) -> Boolean, list: List<T>): List<T> = list.filter(predicate)

fun <T> copy(list: List<T>): List<T> = ArrayList(list)

/** The reward badge's tap on the feedback page hides it. */
class RewardNotifyClickListener(private val activity: FeedbackActivity, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.rewardNotifyView.visibility = View.GONE
    }
}

/** Sends the feedback mail once the reward badge has shown. */
class FeedbackSender(private val activity: FeedbackActivity, private val subject: String, private val text: String, private val caseId: Int) : Runnable {
    override fun run() = activity.sendFeedback(subject, text)
}
