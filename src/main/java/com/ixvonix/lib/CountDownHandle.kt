package com.ixvonix.lib

import android.app.Activity
import android.os.CountDownTimer
import androidx.fragment.app.Fragment

/**
 * Waits up to WAIT_MILLIS for a hint ad that AdManager.showHintDialog has started loading: shows it as soon
 * as it is ready, or tells the callback that none came. Cancelled when the host goes away.
 */
class CountDownHandle(
    private val activity: Activity,
    private val fragment: Fragment?,
    private val callback: AdRepository.TaskBase?
) : CountDownTimer(WAIT_MILLIS, TICK_MILLIS) {

    override fun onTick(millisUntilFinished: Long) {
        if (hostGone()) {
            cancel()
        } else if (hintAdReady()) {
            cancel()
            AdManager.showHintReward(activity, callback)
        }
    }

    override fun onFinish() {
        if (hostGone()) return
        if (hintAdReady()) AdManager.showHintReward(activity, callback) else callback?.onAdFailed("No ad loaded in time")
    }

    private fun hostGone() = activity.isFinishing || (fragment != null && !fragment.isAdded)

    private fun hintAdReady() = AdManager.canShowAd(activity, "hint", getAdConfigsForLocation("ad_location_hint"))

    companion object {
        const val WAIT_MILLIS = 7000L
        const val TICK_MILLIS = 500L
    }
}
