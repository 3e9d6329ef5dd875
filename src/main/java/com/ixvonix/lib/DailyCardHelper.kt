package com.ixvonix.lib

import android.content.Context
import com.norsalix.art.model.DailyItem

/**
 * The daily special card: a rewarded ad at the "ad_special_card" place gives the day's picture.
 * Claiming keeps the picture among the unlocked ones ("prefUnlockedTaskIds").
 */
class DailyCardHelper(private val context: Context) {
    /** Told whether the card of a placement was given. */
    interface Listener {
        fun notifyPlacement(placement: String, success: Boolean)
    }

    var listener: Listener? = null
    var isAdLoading = false
        private set

    fun claimCard(placement: String, item: DailyItem) {
        PrefsStore.putStringSet(context, PREF_UNLOCKED, PrefsStore.getStringSet(context, PREF_UNLOCKED).apply { add(item.taskId) })
        listener?.notifyPlacement(placement, true)
    }

    companion object {
        private const val PREF_UNLOCKED = "prefUnlockedTaskIds"

        @JvmStatic
        fun setAdLoading(helper: DailyCardHelper, loading: Boolean) {
            helper.isAdLoading = loading
        }
    }
}
