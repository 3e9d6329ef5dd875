package com.ixvonix.lib

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.norsalix.art.activity.AddWidgetActivity
import com.norsalix.art.utils.FirebaseRemoteConfigManager

/** Taps on a hint reward option, by the screen's case number. */
class HintViewClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            // A waiting hint reward is credited once: the option is cleared now and on the next visit.
            2 -> {
                val activity = target as AddWidgetActivity
                if (activity.hintView?.isSelected == true) {
                    val amount = FirebaseRemoteConfigManager.getInstance().getWidgetRewardConfig().first
                    ViewModelProvider(activity, RewardViewModelFactory(activity.application))
                        .get(RewardViewModel::class.java).addReward(amount)
                    Prefs.putBoolean(activity, "prefAddWidgetHintReward", false)
                    activity.viewModel.hintRewardData?.value = false
                }
                Analytics.AnalyticsManager.logEventWithParams(Bundles.of("Button", "hint"), "AddWidget_Reward_onClick")
            }
        }
    }
}
