package com.ixvonix.lib

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.norsalix.art.model.VipCouponList

// The check-in reward dialog's buttons and its title runnable, each chosen by (dialog, caseId).

/** Adds [count] hints to the user's balance. */
private fun CheckInRewardDialog.grantHints(count: Int) {
    val activity = activity ?: return
    ViewModelProvider(activity, RewardViewModelFactory(activity.application))[RewardViewModel::class.java].addReward(count)
}

/** Grants the reward of codes 0 to 3 and 5 without an ad: 5, 10 hints, a VIP coupon, 1 hint, 3 hints. */
private fun CheckInRewardDialog.claim(button: String) {
    when (arguments?.getInt(CheckInRewardDialog.KEY_REWARD) ?: CheckInRewardDialog.DEFAULT_REWARD) {
        0 -> grantHints(5)
        1 -> grantHints(10)
        2 -> activity?.let {
            val coupons = PrefsStore.getStringSet(it, VipCouponList.PREF_VIP_COUPON_LIST)
            coupons.add("check_in_${System.currentTimeMillis()}")
            PrefsStore.putStringSet(it, VipCouponList.PREF_VIP_COUPON_LIST, coupons)
        }
        3 -> grantHints(1)
        5 -> grantHints(3)
    }
    AnalyticsHolder.logEvent(BundleFactory.create("type", getRewardType()).apply { putString("button", button) }, "CheckinEvent_DailyReward_onClick")
    resultListener?.onResult(true)
    dismissAllowingStateLoss()
}

/** Case 18: the claim button. */
class ClaimClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId == 18) (target as CheckInRewardDialog).claim("claim")
    }
}

/** Case 18: the underlined claim, which takes the reward without the ad or the picture. */
class ClaimUnderlineClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId == 18) (target as CheckInRewardDialog).claim("claim_underline")
    }
}

/** Case 17: double the one-hint reward by a rewarded ad; the hints come when the ad rewards. */
class DoubleRewardClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId != 17) return
        val dialog = target as CheckInRewardDialog
        val activity = dialog.activity ?: return
        dialog.showLoading()
        AdManager.showHintDialog(activity, dialog, object : AdRepository.TaskBase() {
            override fun onAdRewarded() {
                dialog.grantHints(2)
                dialog.resultListener?.onResult(true)
                if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            }

            override fun onAdFailed(msg: String) {
                if (dialog.isAdded) dialog.hideLoading()
            }
        })
        AnalyticsHolder.logEvent(BundleFactory.create("type", dialog.getRewardType()).apply { putString("button", "double") }, "CheckinEvent_DailyReward_onClick")
    }
}

/** Case 13: the dialog's title gets the gold gradient once laid out. */
class RewardPostRunnable(val caseId: Int, val target: Any, val activity: Activity) : Runnable {
    override fun run() {
        if (caseId == 13) paintGoldTitle((target as CheckInRewardDialog).tvTitle)
    }
}
