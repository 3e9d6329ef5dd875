/*
 * Offers a reward amount for watching an ad. The type and amount come from the arguments; the
 * button shows the ad through AdManager.showHintDialog, and a paid reward is passed to the
 * listener before the dialog dismisses. The listener is the one given to newInstance, else the
 * parent fragment, else the activity, when either implements OnRewardListener.
 */
package com.norsalix.art.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.BaseDialogFragment

/** Offers a reward for watching an ad; listener hears the reward once the ad has paid it. */
class RewardDialogFragment : BaseDialogFragment() {

    /**
     * The set listener is a plain field and is lost when the fragment is recreated, so the getter
     * falls back to the parent fragment and then the activity; with none of them, the reward
     * reaches no one.
     */
    var listener: OnRewardListener? = null
        get() = field ?: parentFragment as? OnRewardListener ?: activity as? OnRewardListener

    /**
     * A missing type reads as the empty string.
     */
    val type: String get() = requireArguments().getString(EXTRA_TYPE, "")
    val amount: Int get() = requireArguments().getInt(EXTRA_AMOUNT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_reward, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_reward_message).text = getString(R.string.reward_message, amount)
        view.findViewById<View>(R.id.btn_watch).setOnClickListener { watchAd() }
    }

    /** Shows the rewarded ad (loading it first if none is held); the listener hears when it pays. */
    fun watchAd() {
        AdManager.showHintDialog(requireActivity(), this, object : AdRepository.TaskBase() {
            override fun onAdRewarded() {
                listener?.onReward(amount, type)
                // Dismisses with state loss allowed, so a reward arriving after the state is saved
                // does not throw.
                dismissAllowingStateLoss()
            }
        })
    }

    interface OnRewardListener {
        fun onReward(amount: Int, type: String)
    }

    companion object {
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_AMOUNT = "amount"

        fun newInstance(type: String, amount: Int, listener: OnRewardListener): RewardDialogFragment =
            RewardDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TYPE, type)
                    putInt(EXTRA_AMOUNT, amount)
                }
                this.listener = listener
            }
    }
}
